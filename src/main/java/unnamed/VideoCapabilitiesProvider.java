package unnamed;

import java.util.Map;

/**
 * The outermost provider of a camera's video capabilities: the wrapped provider's profiles.
 */
public final class VideoCapabilitiesProvider extends WrappedProfilesProvider {
    public final CameraInfoInternal camera;
    public final Map quirks;

    public VideoCapabilitiesProvider(EncoderProfilesProvider base, CameraInfoInternal camera, Map quirks) {
        super(base);
        this.camera = camera;
        this.quirks = quirks;
    }
}
