package unnamed;

import java.util.Map;

/**
 * The outputs of a session: its surfaces by stream, for a capture configuration.
 */
public final class gp0 {
    public final Map surfaces;
    public final ad1 config;

    public gp0(Map surfaces, ad1 config) {
        this.surfaces = surfaces;
        this.config = config;
    }
}
