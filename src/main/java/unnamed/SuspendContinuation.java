/*
 * Continuation that resumes ConfigLoader.load: invokeSuspend stores the incoming result, sets the
 * sign bit of label and calls load again with its owner and itself.
 */
package unnamed;

public final class SuspendContinuation extends BaseContinuation {
    public final ConfigLoader owner;
    public Object result;
    public int state;
    public int label;

    public SuspendContinuation(ConfigLoader owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return ConfigLoader.load(this.owner, this);
    }
}
