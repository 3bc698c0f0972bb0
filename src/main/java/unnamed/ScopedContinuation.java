package unnamed;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A coroutine: the job of its block, the continuation the block completes, and the scope its
 * children start in. Its context is the parent context with this job in it.
 */
public abstract class ScopedContinuation extends JobSupport implements Continuation<Object>, CoroutineScope {
    private final ContextTree context;

    public ScopedContinuation(CoroutineContext parentContext, boolean initParentJob, boolean active) {
        super(active);
        ContextTree parent = asContextTree(parentContext);
        if (initParentJob) {
            initParentJob((JobHandle) parent.get(ContextKeys.JOB));
        }
        this.context = parent.plus(this);
    }

    /** This tree's form of context: null and the kotlin empty context become EmptyContext. */
    public static ContextTree asContextTree(CoroutineContext context) {
        if (context == null) {
            return EmptyContext.INSTANCE;
        }
        if (context instanceof ContextTree) {
            return (ContextTree) context;
        }
        return EmptyContext.INSTANCE.plus(context);
    }

    @Override
    public final CoroutineContext getContext() {
        return this.context;
    }

    @Override
    public final ContextTree getCoroutineContext() {
        return this.context;
    }

    /** The block's result completes the job; a Result.Failure completes it as failed. */
    @Override
    public final void resumeWith(Object result) {
        Object state = makeCompletingOnce(toState(result));
        if (state == JobStates.COMPLETING_WAITING) {
            return;
        }
        afterResume(state);
    }

    /** Called with the final state when the block's own completion completed the job. */
    protected void afterResume(Object state) {
        afterCompletion(state);
    }

    static Object toState(Object result) {
        if (result instanceof Result.Failure) {
            return new CompletionState(((Result.Failure) result).exception, false);
        }
        return result;
    }

    /** The final state as a result to resume a continuation with. */
    static Object toResult(Object state) {
        if (state instanceof CompletionState) {
            return ResultKt.createFailure(((CompletionState) state).cause);
        }
        return JobStates.unbox(state);
    }

    /**
     * DEFAULT starts block through the context's dispatcher, UNDISPATCHED runs it here up to its
     * first suspension, LAZY leaves it to start().
     */
    public final void start(CoroutineStart start, Object receiver, SuspendFunction block) {
        switch (start) {
            case DEFAULT:
                try {
                    CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createCoroutineUnintercepted(block, receiver, this))
                            .resumeWith(Unit.INSTANCE);
                } catch (Throwable e) {
                    // A failure while starting completes the coroutine and still reaches the caller.
                    resumeWith(ResultKt.createFailure(e));
                    throw UndispatchedStart.rethrow(e);
                }
                return;
            case UNDISPATCHED: {
                Object oldValue = FlowInternals.updateThreadContext(this.context, null);
                Object value;
                try {
                    value = UndispatchedStart.invokeBlock(block, receiver, this);
                } catch (Throwable e) {
                    value = ResultKt.createFailure(e);
                } finally {
                    FlowInternals.restoreThreadContext(this.context, oldValue);
                }
                if (value != CoroutineIntrinsics.getCOROUTINE_SUSPENDED()) {
                    resumeWith(value);
                }
                return;
            }
            default:
                // LAZY: the block runs when the job is started.
        }
    }
}
