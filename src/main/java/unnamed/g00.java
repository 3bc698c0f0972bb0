package unnamed;

import java.util.Collections;
import java.util.Set;

/**
 * The shared empty read-only set.
 */
public final class g00 {
    public static final Set g = Collections.emptySet();

    private g00() {
    }
}
