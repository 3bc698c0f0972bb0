/*
 * Runs one ScopeAction of a scoped ObservableState as a coroutine: kind 6 calls close, any other
 * kind calls run, with this task as the continuation.
 */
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
    public final Continuation create(Object value, Continuation continuation) {
        // Each call gets a fresh task whose label starts at 0, so the action is reached anew.
        return new ScopeTask(this.owner, continuation, this.kind);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ScopeTask) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        if (BaseContinuation.step(this.label, outcome) == 0) {
            // Label is set before the action is called, so a later resumption passes label 1 to
            // step.
            this.label = 1;
            // Cast fails unless the owner's registry holds a ScopeAction.
            ScopeAction action = (ScopeAction) this.owner.registry;
            Object result = this.kind == 6 ? action.close(this) : action.run(this);
            // A suspension marker goes up to the caller; otherwise the action's result is dropped
            // and Unit returned.
            if (result == CoroutineIntrinsics.getCOROUTINE_SUSPENDED()) {
                return result;
            }
        }
        return Unit.INSTANCE;
    }
}
