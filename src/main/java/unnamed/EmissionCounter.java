/*
 * Folds over the emitting coroutine's context elements and counts those that match the collector's
 * collectContext by key. A job element counts only when it reaches the expected job, walking up
 * through scope coroutines on the way. An emission from another job throws IllegalStateException.
 * Any other differing element forces the count to Integer.MIN_VALUE.
 */
package unnamed;

public final class EmissionCounter implements SuspendFunction {

    public final SafeCollector owner;

    public EmissionCounter(SafeCollector owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object accumulated, Object value) {
        // The accumulator arrives boxed and is unboxed here, so a null accumulator throws
        // NullPointerException.
        int count = (Integer) accumulated;
        ContextElement element = (ContextElement) value;
        ContextKey key = element.getKey();
        ContextElement expected = this.owner.collectContext.get(key);
        // The job key is compared by walking the parent chain, because a scope coroutine between
        // the emitter and the collector's job is still allowed.
        if (key == ReminderCodec.JOB_KEY) {
            JobHandle expectedParent = (JobHandle) expected;
            JobHandle emittedParent = (JobHandle) element;
            // Walk up through scope coroutines until the expected job or another job is reached.
            while (true) {
                if (emittedParent == null) {
                    break;
                }
                if (emittedParent == expectedParent || !(emittedParent instanceof ScopeCoroutine)) {
                    break;
                }
                ParentHandle parentHandle = (ParentHandle) JobSupport.PARENT_HANDLE.get((ScopeCoroutine) emittedParent);
                if (parentHandle != null) {
                    emittedParent = parentHandle.getParent();
                    continue;
                }
                // With no parent handle the walk ends at null, and that result matches only when
                // the expected job is also null.
                emittedParent = null;
            }
            if (emittedParent != expectedParent) {
                throw new IllegalStateException("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + emittedParent + ", expected child of " + expectedParent + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'");
            } else if (expectedParent != null) {
                count++;
            }
        } else if (element != expected) {
            // The mismatch marker stays far negative after later matches, since each adds only
            // one: 0, mismatch, match gives MIN_VALUE + 1.
            count = Integer.MIN_VALUE;
        } else {
            count++;
        }
        return count;
    }
}
