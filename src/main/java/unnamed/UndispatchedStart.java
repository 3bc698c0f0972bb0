package unnamed;

import kotlin.coroutines.Continuation;

/**
 * Runs a scoped block on the calling thread and hands its result back directly when it does not
 * suspend.
 */
public final class UndispatchedStart {
    private UndispatchedStart() {
    }

    /**
     * Returns COROUTINE_SUSPENDED while the block or the coroutine's children still run; otherwise
     * the result, or the failure is thrown.
     */
    public static Object startOrReturn(ScopedContinuation coroutine, Object receiver, SuspendFunction block) {
        Object result;
        try {
            result = invokeBlock(block, receiver, coroutine);
        } catch (Throwable e) {
            result = new CompletionState(e, false);
        }
        Object suspended = CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        if (result == suspended) {
            return suspended;
        }
        Object state = coroutine.makeCompletingOnce(result);
        if (state == JobStates.COMPLETING_WAITING) {
            return suspended;
        }
        if (state instanceof CompletionState) {
            throw rethrow(((CompletionState) state).cause);
        }
        return JobStates.unbox(state);
    }

    /** Calls block with receiver; a block that is no frame of its own gets one on completion. */
    static Object invokeBlock(SuspendFunction block, Object receiver, Continuation completion) {
        if (!(block instanceof BaseContinuation)) {
            return CoroutineIntrinsics.wrapWithContinuationImpl(block, receiver, completion);
        }
        return block.invoke(receiver, completion);
    }

    /** Throws e as it is, checked or not. */
    static RuntimeException rethrow(Throwable e) {
        UndispatchedStart.<RuntimeException>throwAs(e);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwAs(Throwable e) throws T {
        throw (T) e;
    }
}
