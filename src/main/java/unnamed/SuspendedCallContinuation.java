/*
 * Stores the value a suspension resumes with, flags the state and calls CoreUtils.first(null,
 * this) again. The call therefore receives this same object, with its stored flow, collector and
 * result.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class SuspendedCallContinuation extends BaseContinuation
{
    public Flow flow;
    public Object result;
    public FirstValueCollector collector;
    public int state;
    
    public SuspendedCallContinuation(final Continuation continuation) {
        super(continuation);
    }
    
    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Flag the state as resumed before re-entering the suspended call.
        this.state |= Integer.MIN_VALUE;
        return CoreUtils.first(null, this);
    }
}
