package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public abstract class CollectionUtils {
    public static List singletonListOf(Object element) {
        return Collections.singletonList(element);
    }

    /**
     * No pairs give the shared empty map; otherwise a LinkedHashMap in the pairs' order, where a
     * later pair with the same key wins.
     */
    public static Map mapOf(KeyValue... pairs) {
        if (pairs.length <= 0) {
            return EmptyMapValue.INSTANCE;
        }
        LinkedHashMap map = new LinkedHashMap(mapCapacity(pairs.length));
        putAll(map, pairs);
        return map;
    }

    public static void putAll(Map map, KeyValue[] pairs) {
        for (KeyValue pair : pairs) {
            map.put(pair.first, pair.second);
        }
    }

    /**
     * A LinkedHashMap capacity that holds expectedSize entries without rehashing at load factor
     * 0.75. Below 3 it is one more than the size; from 2^30 on it is Integer.MAX_VALUE.
     */
    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < 1073741824) {
            return (int) ((expectedSize / 0.75f) + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    /**
     * An empty map becomes the shared empty map and a one-entry map a singleton map; bigger maps
     * are returned as they are.
     */
    public static Map optimizeReadOnly(Map map) {
        int size = map.size();
        if (size == 0) {
            return EmptyMapValue.INSTANCE;
        }
        if (size == 1) {
            Map.Entry entry = (Map.Entry) map.entrySet().iterator().next();
            return Collections.singletonMap(entry.getKey(), entry.getValue());
        }
        return map;
    }

    /**
     * Pairs to a map, keyed by each pair's first value. A collection of none or one pair gives the
     * empty or a singleton map.
     */
    public static Map toMap(Iterable pairs) {
        if (pairs instanceof Collection) {
            int size = ((Collection) pairs).size();
            if (size == 0) {
                return EmptyMapValue.INSTANCE;
            }
            if (size == 1) {
                KeyValue pair = (KeyValue) (pairs instanceof List ? ((List) pairs).get(0) : pairs.iterator().next());
                return Collections.singletonMap(pair.first, pair.second);
            }
            LinkedHashMap map = new LinkedHashMap(mapCapacity(size));
            for (Object pair : pairs) {
                map.put(((KeyValue) pair).first, ((KeyValue) pair).second);
            }
            return map;
        }
        LinkedHashMap map = new LinkedHashMap();
        for (Object pair : pairs) {
            map.put(((KeyValue) pair).first, ((KeyValue) pair).second);
        }
        return optimizeReadOnly(map);
    }

    /**
     * Throws NoSuchElementException for an empty list.
     */
    public static Object first(List list) {
        return CollectionsKt.first(list);
    }

    /**
     * The first n elements, or all of them when there are fewer; a negative n throws.
     */
    public static List take(int n, Iterable iterable) {
        return CollectionsKt.take(iterable, n);
    }

    /**
     * A new list sorted by comparator; equal elements keep their order.
     */
    public static List sortedWith(Iterable iterable, Comparator comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    /**
     * Equal when both are null or first.equals(second).
     */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * The index of value among the first size entries of the sorted array, or, when absent, the
     * bitwise complement of the index where it would be inserted.
     */
    public static int binarySearch(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int midVal = array[mid];
            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }

    /** Runs each task at once on the calling thread. */
    public static java.util.concurrent.Executor directExecutor() {
        return Runnable::run;
    }

    private static final java.util.concurrent.ExecutorService IO_EXECUTOR =
            java.util.concurrent.Executors.newCachedThreadPool(new NamedThreadFactory("shared-io"));

    /** A shared pool of daemon threads for short background work. */
    public static java.util.concurrent.Executor ioExecutor() {
        return IO_EXECUTOR;
    }

    /**
     * Drops the stack frames up to and including the last one of className, so the trace starts
     * where the caller's code threw.
     */
    public static Throwable trimStackTrace(Throwable throwable, String className) {
        StackTraceElement[] trace = throwable.getStackTrace();
        int last = -1;
        for (int i = 0; i < trace.length; i++) {
            if (className.equals(trace[i].getClassName())) {
                last = i;
            }
        }
        throwable.setStackTrace(java.util.Arrays.copyOfRange(trace, last + 1, trace.length));
        return throwable;
    }

    /**
     * Whether the process pid ended on purpose (it exited by itself or was stopped by the user)
     * at or after sinceMs, as the system recorded it (API 30+); false when unknown.
     */
    public static boolean isExpectedExit(android.content.Context context, int pid, long sinceMs) {
        if (pid <= 0 || android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
            return false;
        }
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        try {
            for (android.app.ApplicationExitInfo info : am.getHistoricalProcessExitReasons(context.getPackageName(), pid, 1)) {
                int reason = info.getReason();
                if (info.getTimestamp() >= sinceMs
                        && (reason == android.app.ApplicationExitInfo.REASON_EXIT_SELF && info.getStatus() == 0
                        || reason == android.app.ApplicationExitInfo.REASON_USER_REQUESTED
                        || reason == android.app.ApplicationExitInfo.REASON_USER_STOPPED)) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }
}
