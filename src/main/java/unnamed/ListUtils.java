/*
 * Static list helpers. The small factories return a shared empty list for zero elements and a
 * singleton for one; the rest are thin wrappers over Kotlin's CollectionsKt for conversion,
 * appending and sorting.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public abstract class ListUtils extends CollectionUtils {
    public static List listOf(Object... elements) {
        // The non-empty result is a fixed-size view over the varargs array, so it cannot grow and
        // writes reach that array.
        return elements.length > 0 ? Arrays.asList(elements) : EmptyReadOnlyList.INSTANCE;
    }

    public static List listOfNullable(Object element) {
        return element != null ? CollectionUtils.singletonListOf(element) : EmptyReadOnlyList.INSTANCE;
    }

    public static ArrayList mutableListOf(Object... elements) {
        // The elements are copied into a new growable list; with no elements the copy is skipped.
        return elements.length == 0 ? new ArrayList() : new ArrayList(new ArrayCollectionView(elements, true));
    }

    public static final List immutableCopy(List list) {
        int size = list.size();
        // Zero elements give the shared empty list and one gives a singleton. Two or more return
        // the given list itself, not a copy.
        return size != 0 ? size != 1 ? list : CollectionUtils.singletonListOf(list.get(0)) : EmptyReadOnlyList.INSTANCE;
    }

    public static List toList(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    public static List toMutableList(Collection collection) {
        return CollectionsKt.toMutableList(collection);
    }

    public static Set toSet(Iterable iterable) {
        return CollectionsKt.toSet(iterable);
    }

    /**
     * A new list: the collection's elements, then element.
     */
    public static List plus(Collection collection, Object element) {
        return CollectionsKt.plus(collection, element);
    }

    /**
     * A new list in natural order; the elements must be Comparable.
     */
    public static List sorted(Iterable iterable) {
        return CollectionsKt.sorted(iterable);
    }

    /**
     * Always throws; it never returns normally.
     */
    public static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
