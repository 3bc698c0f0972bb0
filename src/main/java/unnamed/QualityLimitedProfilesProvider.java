/*
 * Answers profile requests for a camera only when the quality is one of the allowed ones.
 * getProfile scans qualities for an entry whose getValue(1) equals the requested quality and then
 * asks the camera's own provider. hasProfile is getProfile returning non-null.
 */
package unnamed;

import java.util.List;

/**
 * The camera's encoder profiles, limited to the given qualities (VideoQuality).
 */
public final class QualityLimitedProfilesProvider implements EncoderProfilesProvider {
    public final CameraInfoInternal camera;
    public final List qualities;
    public final VideoEncoderFinder finder;

    public QualityLimitedProfilesProvider(CameraInfoInternal camera, List qualities, VideoEncoderFinder finder) {
        this.camera = camera;
        this.qualities = qualities;
        this.finder = finder;
    }

    @Override
    public final EncoderProfileSet getProfile(int quality) {
        for (Object item : qualities) {
            VideoQuality videoQuality = (VideoQuality) item;
            if (videoQuality.getValue(1) == quality) {
                return camera.getEncoderProfilesProvider().getProfile(quality);
            }
        }
        // A quality outside the list gives null even if the camera supports it.
        return null;
    }

    @Override
    public final boolean hasProfile(int quality) {
        return getProfile(quality) != null;
    }
}
