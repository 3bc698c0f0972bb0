package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Runs an action with a suspending failure hook.
 */
public final class FailureHookRunner {
    private FailureHookRunner() {
    }

    /**
     * Returns action(argument). When it throws, onError(exception) runs first, and may suspend;
     * the exception, kept in the frame meanwhile, is then rethrown.
     */
    public static Object run(Function1 action, Object argument, Function2 onError, Continuation completion) {
        CoroutineStateMachine frame;
        if (completion instanceof CoroutineStateMachine && (((CoroutineStateMachine) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (CoroutineStateMachine) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new CoroutineStateMachine(completion);
        }
        if (BaseContinuation.step(frame.label, frame.result) == 0) {
            try {
                return action.invoke(argument);
            } catch (Throwable e) {
                frame.exception = e;
                frame.label = 1;
                if (onError.invoke(e, frame) == CoroutineIntrinsics.getCOROUTINE_SUSPENDED()) {
                    return CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                }
            }
        }
        ResultKt.throwOnFailure(ResultKt.createFailure(frame.exception));
        return null;
    }
}
