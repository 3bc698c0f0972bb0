package unnamed;

import java.util.Collection;

public abstract class Iterables {
    /**
     * The size of a collection; any other iterable gives the default, as its size is unknown
     * without walking it.
     */
    public static int collectionSizeOrDefault(Iterable iterable, int defaultSize) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : defaultSize;
    }
}
