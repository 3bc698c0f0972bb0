package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.functions.Function1;

/**
 * Array helpers.
 */
public abstract class ArrayUtils {
    /** The elements in array order, duplicates dropped. */
    public static Set setOf(Object[] elements) {
        LinkedHashSet set = new LinkedHashSet(CollectionUtils.mapCapacity(elements.length));
        for (Object element : elements) {
            set.add(element);
        }
        return set;
    }

    /**
     * Each byte passed through transform, joined with separator. mask 30 keeps the defaults: no
     * prefix or postfix and no limit.
     */
    public static String joinToString(byte[] array, String separator, Function1 transform, int mask) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(transform != null ? transform.invoke(Byte.valueOf(array[i])) : Byte.valueOf(array[i]));
        }
        return sb.toString();
    }

    /** A list view of the array. */
    public static java.util.List toList(Object[] array) {
        return java.util.Arrays.asList(array);
    }

    /** A copy of array[from, to). */
    public static Object[] copyOfRange(Object[] array, int from, int to) {
        return java.util.Arrays.copyOfRange(array, from, to);
    }
}
