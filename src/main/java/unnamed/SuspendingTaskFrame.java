/*
 * Saves the label, the last result and the saved state for SuspendingTask.execute, which this
 * frame calls again each time it is resumed.
 */
package unnamed;

public final class SuspendingTaskFrame extends BaseContinuation {
    public final SuspendingTask owner;
    public int label;
    public Object pendingResult;
    public SavedState savedState;

    public SuspendingTaskFrame(SuspendingTask owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Saved before the call back into execute, so execute can read the value passed in on
        // resume.
        this.pendingResult = result;
        // the sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        return this.owner.execute(this);
    }
}
