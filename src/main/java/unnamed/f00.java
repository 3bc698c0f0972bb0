package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * The shared empty read-only map.
 */
public final class f00 {
    public static final Map g = Collections.emptyMap();

    private f00() {
    }
}
