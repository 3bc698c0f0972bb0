package unnamed;

import kotlin.Unit;

/**
 * Hands a received element back to the channel's undelivered handler when the receiver is
 * cancelled before it gets the element.
 */
public final class UndeliveredCallback implements ActionHandler {
    public final ContinuationReceiver handler;
    public final Object element;

    public UndeliveredCallback(ContinuationReceiver handler, Object element) {
        this.handler = handler;
        this.element = element;
    }

    @Override
    public final Object invoke(Object cause, Object value, Object context) {
        ContinuationHelper.callUndeliveredHandler(handler, element, (ContextTree) context);
        return Unit.INSTANCE;
    }
}
