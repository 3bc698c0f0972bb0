package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.FunctionBase;

/**
 * A suspend lambda: a frame that is also the function of arity parameters (the continuation
 * counted) that create copies of it for each call.
 */
public abstract class CoroutineBase extends BaseContinuation implements FunctionBase {
    public final int arity;

    public CoroutineBase(int arity, Continuation completion) {
        super(completion);
        this.arity = arity;
    }

    @Override
    public int getArity() {
        return arity;
    }
}
