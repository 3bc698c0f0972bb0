package unnamed;

import java.util.Map;

/**
 * The outermost provider of a camera's video capabilities: the wrapped provider's profiles.
 */
public final class r01 extends WrappedProfilesProvider {
    public final CameraInfoInternal camera;
    public final Map quirks;

    public r01(EncoderProfilesProvider base, CameraInfoInternal camera, Map quirks) {
        super(base);
        this.camera = camera;
        this.quirks = quirks;
    }
}
