/*
 * Passes an undelivered element and its context tree to the undelivered-element handler held by
 * the object in the inherited context field. It returns Unit after the handler runs.
 */
package unnamed;

import kotlin.Unit;

public final class ErrorHandlerRef extends FunctionReferenceBase implements ActionHandler {
    public ErrorHandlerRef(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
        super(arity, receiver, owner, name, signature, flags, kind);
    }

    @Override
    public final Object invoke(Object cause, Object element, Object context) {
        Throwable th = (Throwable) cause;
        ContextTree contextTree = (ContextTree) context;
        ContinuationReceiver continuationReceiver = ((ErrorContext) this.context).onUndeliveredElement;
        // getClass() throws a NullPointerException when the handler is null, before any element is
        // passed on.
        continuationReceiver.getClass();
        ContinuationHelper.callUndeliveredHandler(continuationReceiver, element, contextTree);
        return Unit.INSTANCE;
    }
}
