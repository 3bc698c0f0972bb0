/*
 * Coroutine frame for Flows.timedCall. On resume it stores the outcome, sets the top label bit,
 * and re-enters timedCall with this frame.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class TimedCallFrame extends BaseContinuation {
    public int labelBits;
    public Object result;

    public TimedCallFrame(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        this.result = outcome;
        this.labelBits |= Integer.MIN_VALUE;
        return Flows.timedCall(null, 0L, this);
    }
}
