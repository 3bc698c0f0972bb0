package unnamed;

import java.util.ArrayList;

/**
 * The strings of a stored string set, in stored order.
 */
public final class StoredStringList extends ArrayList<String> {
}
