package unnamed;

import java.util.Map;

/**
 * The outputs of a session: its surfaces by stream, for a capture configuration.
 */
public final class SessionSurfaces {
    public final Map surfaces;
    public final CaptureConfig config;

    public SessionSurfaces(Map surfaces, CaptureConfig config) {
        this.surfaces = surfaces;
        this.config = config;
    }
}
