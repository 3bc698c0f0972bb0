package unnamed;

import java.lang.reflect.Field;

/** Whether sun.misc.Unsafe can be used on arrays and on direct buffers in this runtime. */
public abstract class UnsafeSupport {
    public static final Object unsafe = findUnsafe();
    public static final boolean hasArrayOperations = unsafe != null;
    public static final boolean hasByteBufferOperations = unsafe != null && bufferAddressField() != null;

    public static Object findUnsafe() {
        try {
            Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return field.get(null);
        } catch (Throwable e) {
            return null;
        }
    }

    /** The field holding a direct buffer's address: "effectiveDirectAddress" on Android, else "address". */
    public static Field bufferAddressField() {
        for (String name : new String[]{"effectiveDirectAddress", "address"}) {
            try {
                return java.nio.Buffer.class.getDeclaredField(name);
            } catch (Throwable e) {
                // try the next name
            }
        }
        return null;
    }
}
