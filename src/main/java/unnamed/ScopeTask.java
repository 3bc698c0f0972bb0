package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The coroutines of a scoped ObservableState: kind 15 runs its action, kind 6 closes it.
 */
public final class ScopeTask extends CoroutineBase implements SuspendFunction {
    public final int kind;
    public final ObservableState owner;
    public int label;

    public ScopeTask(ObservableState owner, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ScopeTask(this.owner, continuation, this.kind);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ScopeTask) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        if (BaseContinuation.step(this.label, obj) == 0) {
            this.label = 1;
            ScopeAction action = (ScopeAction) this.owner.registry;
            Object result = this.kind == 6 ? action.close(this) : action.run(this);
            if (result == CoroutineIntrinsics.getCOROUTINE_SUSPENDED()) {
                return result;
            }
        }
        return Unit.INSTANCE;
    }
}
