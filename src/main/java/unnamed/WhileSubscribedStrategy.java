/*
 * Value type whose instances all compare equal, with a constant hash and a WhileSubscribed
 * description as its text.
 */
package unnamed;

public final class WhileSubscribedStrategy {
    public final boolean equals(Object obj) {
        return obj instanceof WhileSubscribedStrategy;
    }

    public final int hashCode() {
        // Long.hashCode(0L) is 0, so the result equals Long.hashCode(Long.MAX_VALUE) for every
        // instance.
        return Long.hashCode(Long.MAX_VALUE) + (Long.hashCode(0L) * 31);
    }

    public final String toString() {
        return "SharingStarted.WhileSubscribed(" + SharingStrategies.joinToString(CollectionUtils.singletonListOf(new Timeout(2)), null, null, null, null, 63) + ')';
    }
}
