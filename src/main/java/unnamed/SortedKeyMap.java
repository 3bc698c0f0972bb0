package unnamed;

/**
 * An array-backed set: keys holds the hashes sorted ascending, values the entries at the same
 * indexes; size entries are in use.
 */
public class SortedKeyMap {
    public int size;
    public int[] keys = new int[0];
    public Object[] values = new Object[0];
}
