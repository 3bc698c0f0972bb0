package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * A reference to a function bound to a receiver, kept in context. kind tells the merged
 * references apart.
 */
public abstract class FunctionReferenceBase extends FunctionReferenceImpl {
    public final Object context;
    public final int kind;

    public FunctionReferenceBase(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.context = receiver;
        this.kind = kind;
    }
}
