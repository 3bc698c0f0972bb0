package unnamed;

import java.util.Map;

/**
 * The profiles of a provider as the device's quirks allow them; no quirk here removes one.
 */
public final class QuirkValidatedProfilesProvider extends WrappedProfilesProvider {
    public final Map quirks;
    public final CameraInfoInternal camera;
    public final VideoEncoderFinder finder;

    public QuirkValidatedProfilesProvider(EncoderProfilesProvider base, Map quirks, CameraInfoInternal camera, VideoEncoderFinder finder) {
        super(base);
        this.quirks = quirks;
        this.camera = camera;
        this.finder = finder;
    }
}
