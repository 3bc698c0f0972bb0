package unnamed;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

/**
 * A value computed by initializer on the first getValue and kept. The first computation runs under
 * a lock, so concurrent callers wait for it and all get the same value; the initializer is then
 * dropped.
 */
public final class LazyValue implements Lazy, Serializable {
    // marks a value not computed yet
    private static final Object UNINITIALIZED = new Object();

    public Function0 initializer;
    public volatile Object value = UNINITIALIZED;

    public LazyValue(Function0 initializer) {
        this.initializer = initializer;
    }

    @Override
    public final Object getValue() {
        Object current = this.value;
        if (current != UNINITIALIZED) {
            return current;
        }
        synchronized (this) {
            current = this.value;
            if (current == UNINITIALIZED) {
                current = this.initializer.invoke();
                this.value = current;
                this.initializer = null;
            }
        }
        return current;
    }

    @Override
    public final boolean isInitialized() {
        return this.value != UNINITIALIZED;
    }

    @Override
    public final String toString() {
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
