package unnamed;

import kotlin.coroutines.Continuation;

public final class SetBoolContinuation extends BaseContinuation {
    public Object result;
    public int label;
    public final BoolStore store;

    public SetBoolContinuation(BoolStore boolStore, Continuation continuation) {
        super(continuation);
        this.store = boolStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.store.setBool(null, false, null, this);
    }
}
