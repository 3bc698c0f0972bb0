package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * The frame of a suspend function. resumeWith calls invokeSuspend, which re-enters the function
 * with this frame; the frame carries the label and the saved locals across the suspension.
 */
public abstract class BaseContinuation extends ContinuationImpl {
    public BaseContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public abstract Object invokeSuspend(Object result);

    /**
     * The label a suspend function with one suspension point goes on from, once the sign bit of a
     * resumption is cleared: 0 at its start, 1 after the suspension. The frame's result is thrown
     * when it is a failure; any other label was never suspended and throws.
     */
    public static int step(int label, Object result) {
        if (label != 0 && label != 1) {
            throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        ResultKt.throwOnFailure(result);
        return label;
    }
}
