package unnamed;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The collector of first(predicate) (kind 3): the first value the suspend predicate accepts is
 * stored in result and the flow is stopped with a FlowAbort owned by this collector.
 */
public final class PredicateCollector implements SuspendCallback {
    public final int kind;
    public final SuspendFunction predicate;
    public final ValueRef result;

    public PredicateCollector(int kind, SuspendFunction predicate, ValueRef result) {
        this.kind = kind;
        this.predicate = predicate;
        this.result = result;
    }

    @Override
    public final Object invoke(final Object value, final Continuation continuation) {
        Object matched = this.predicate.invoke(value, new CallerContextContinuation(continuation) {
            // The predicate suspended: its answer arrives here and the collector goes on.
            @Override
            public void resumeWith(Object outcome) {
                if (outcome instanceof Result.Failure) {
                    continuation.resumeWith(outcome);
                    return;
                }
                try {
                    check(value, outcome);
                    continuation.resumeWith(Unit.INSTANCE);
                } catch (FlowAbort e) {
                    continuation.resumeWith(ResultKt.createFailure(e));
                }
            }
        });
        if (matched == CoroutineIntrinsics.getCOROUTINE_SUSPENDED()) {
            return matched;
        }
        check(value, matched);
        return Unit.INSTANCE;
    }

    private void check(Object value, Object matched) {
        if ((Boolean) matched) {
            this.result.element = value;
            throw new FlowAbort(this);
        }
    }
}
