package unnamed;

import java.util.ArrayList;

/**
 * The strings of a stored string set, in stored order.
 */
public final class fh0 extends ArrayList<String> {
}
