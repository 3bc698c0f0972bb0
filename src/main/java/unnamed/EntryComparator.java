package unnamed;

import java.util.Comparator;
import java.util.Map;

/**
 * Map entries by their number value; kind 2: newest (largest) first.
 */
public final class EntryComparator implements Comparator<Map.Entry> {
    public final int kind;

    public EntryComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Map.Entry a, Map.Entry b) {
        return Long.compare(((Number) b.getValue()).longValue(), ((Number) a.getValue()).longValue());
    }
}
