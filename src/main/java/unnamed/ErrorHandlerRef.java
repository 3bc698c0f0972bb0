package unnamed;

import kotlin.Unit;

public final class ErrorHandlerRef extends FunctionReferenceBase implements ActionHandler {
    public ErrorHandlerRef(int i, Object obj, Class cls, String str, String str2, int i2, int i3) {
        super(i, obj, cls, str, str2, i2, i3);
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        Throwable th = (Throwable) obj;
        Transformer transformer = (Transformer) obj3;
        ContinuationReceiver continuationReceiver = ((ErrorContext) this.context).onUndeliveredElement;
        continuationReceiver.getClass();
        ContinuationHelper.callUndeliveredHandler(continuationReceiver, obj2, transformer);
        return Unit.INSTANCE;
    }
}
