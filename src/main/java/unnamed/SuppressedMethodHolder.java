package unnamed;

import java.lang.reflect.Method;

/**
 * Throwable.addSuppressed found by reflection, for platforms that may lack it; null when absent.
 */
public final class SuppressedMethodHolder {
    private SuppressedMethodHolder() {
    }

    public static final Method method = find();

    private static Method find() {
        try {
            return Throwable.class.getMethod("addSuppressed", Throwable.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
