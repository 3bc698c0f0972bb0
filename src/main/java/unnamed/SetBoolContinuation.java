/*
 * Continuation frame for BoolStore.setBool. When it resumes, it records the result and calls
 * setBool again with itself, so the store can carry on.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class SetBoolContinuation extends BaseContinuation {
    public Object result;
    public int label;
    public final BoolStore store;

    public SetBoolContinuation(BoolStore store, Continuation continuation) {
        super(continuation);
        this.store = store;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks the label as resumed, so setBool reuses this frame instead of
        // creating a new one.
        this.label |= Integer.MIN_VALUE;
        return this.store.setBool(null, false, null, this);
    }
}
