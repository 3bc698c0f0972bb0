/*
 * Lets its owner complete the future with a value, once.
 */
package unnamed;

/**
 * A PendingFuture that its owner sets directly.
 */
public final class CancellationFuture extends PendingFuture {
    public final boolean set(Object newValue) {
        // Compare-and-set from null lets only the first call win; null is stored as the NULL
        // marker.
        if (FutureState.ATOMIC_HELPER.casValue(this, null, newValue == null ? FutureState.NULL : newValue)) {
            FutureState.complete(this);
            return true;
        }
        return false;
    }
}
