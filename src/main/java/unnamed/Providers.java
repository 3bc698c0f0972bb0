package unnamed;

/**
 * Providers built over other providers.
 */
public final class Providers {
    private static final Object UNSET = new Object();

    private Providers() {
    }

    /** A provider that asks the given one once, on first use, and then keeps its value. */
    public static ValueProvider cached(final ValueProvider provider) {
        return new ValueProvider() {
            private volatile Object value = UNSET;

            @Override
            public Object get() {
                Object result = value;
                if (result == UNSET) {
                    synchronized (this) {
                        result = value;
                        if (result == UNSET) {
                            result = provider.get();
                            value = result;
                        }
                    }
                }
                return result;
            }
        };
    }
}
