/*
 * Stores the value a suspension resumes with, flags the state and calls flow.collect(0L, this)
 * again. The operator therefore receives this same object, with its result, state, offset and
 * pendingSend fields.
 */
package unnamed;

public final class ContinuationWrapper extends BaseContinuation
{
    public final FlowOperator flow;
    public long offset;
    public PendingSend pendingSend;
    public Object result;
    public int state;
    
    public ContinuationWrapper(final FlowOperator flow, final BaseContinuation continuation) {
        super(continuation);
        this.flow = flow;
    }
    
    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Flag the state as resumed before re-entering the operator.
        this.state |= Integer.MIN_VALUE;
        return this.flow.collect(0L, this);
    }
}
