package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * A suspend block run as a task; lastRun keeps the record of the last finished run.
 */
public final class SuspendingTask {
    public final Function1 block;
    public volatile SavedState lastRun;

    public SuspendingTask(Function1 block) {
        this.block = block;
    }

    /**
     * Runs the block with its run record kept in the frame across a suspension; returns the
     * block's result, or COROUTINE_SUSPENDED while it is suspended.
     */
    public final Object execute(Continuation completion) {
        SuspendingTaskFrame frame;
        if (completion instanceof SuspendingTaskFrame && (((SuspendingTaskFrame) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (SuspendingTaskFrame) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new SuspendingTaskFrame(this, (BaseContinuation) completion);
        }
        Object result;
        if (BaseContinuation.step(frame.label, frame.pendingResult) == 0) {
            frame.savedState = new SavedState(System.currentTimeMillis());
            frame.label = 1;
            result = block.invoke(frame);
            if (result == CoroutineIntrinsics.getCOROUTINE_SUSPENDED()) {
                return result;
            }
        } else {
            result = frame.pendingResult;
        }
        SavedState run = frame.savedState;
        run.finishedAt = System.currentTimeMillis();
        run.result = result;
        lastRun = run;
        return result;
    }
}
