/*
 * Singleton empty list built on AbstractList; size 0 drives the inherited iteration, contains and
 * indexOf.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

/**
 * The one shared empty list. Any empty list equals it; adding or reading an element throws.
 */
public final class EmptyReadOnlyList extends AbstractList implements RandomAccess, Serializable {
    public static final EmptyReadOnlyList INSTANCE = new EmptyReadOnlyList();

    @Override
    public final Object get(int index) {
        // Every index is out of range; for example, get(0) throws with 0 in the message.
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + '.');
    }

    @Override
    public final int size() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof List) && ((List) obj).isEmpty();
    }

    @Override
    public final int hashCode() {
        // List's hash rule starts at 1 and folds in each element; with none, the result is 1,
        // matching any other empty list.
        return 1;
    }

    @Override
    public final String toString() {
        return "[]";
    }

    private Object readResolve() {
        return INSTANCE;
    }
}
