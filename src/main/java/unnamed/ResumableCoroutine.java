/*
 * Continuation state for Operation.execute. Each resumption stores the result, sets the top bit of
 * label and calls execute again with this object.
 */
package unnamed;

public final class ResumableCoroutine extends BaseContinuation {
    public final Operation owner;
    public Emitter emitter;
    public Object result;
    public int label;

    public ResumableCoroutine(Operation operation, BaseContinuation completion) {
        super(completion);
        this.owner = operation;
    }

    @Override // unnamed.BaseContinuation
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return Operation.execute(this.owner, this);
    }
}
