package unnamed;

import kotlin.Unit;

public final class UndeliveredElementAction implements ActionHandler {
    public final Object value;
    public final ErrorContext completer;
    public final ParentOwner parent;

    public UndeliveredElementAction(Object value, ErrorContext completer, ParentOwner parent) {
        this.value = value;
        this.completer = completer;
        this.parent = parent;
    }

    @Override
    public final Object invoke(Object cause, Object element, Object context) {
        Throwable th = (Throwable) cause;
        ContextTree contextTree = (ContextTree) context;
        // The undelivered handler runs only when a real element was held. CLOSED means there is
        // nothing to hand back.
        if (value != ChannelSymbols.CLOSED) {
            ContinuationHelper.callUndeliveredHandler(completer.onUndeliveredElement, value, parent.context);
        }
        return Unit.INSTANCE;
    }
}
