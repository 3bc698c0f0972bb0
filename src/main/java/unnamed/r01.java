package unnamed;

import java.util.Map;

/**
 * The outermost provider of a camera's video capabilities: the wrapped provider's profiles.
 */
public final class r01 implements EncoderProfilesProvider {
    public final EncoderProfilesProvider base;
    public final CameraInfoInternal camera;
    public final Map quirks;

    public r01(EncoderProfilesProvider base, CameraInfoInternal camera, Map quirks) {
        this.base = base;
        this.camera = camera;
        this.quirks = quirks;
    }

    @Override
    public final EncoderProfileSet getProfile(int quality) {
        return base.getProfile(quality);
    }

    @Override
    public final boolean hasProfile(int quality) {
        return base.hasProfile(quality);
    }
}
