package unnamed;

import java.util.List;

/**
 * Serves one LiveData channel (by kind): 0 observe hands the current value, if there is one, to
 * the observer, 1 removeObservers, 2 getValue answers the current value.
 */
public final class LiveDataHandler extends PigeonCallHandler {
    public LiveDataHandler(ProxyService api, int kind) {
        super(api, kind);
    }

    @Override
    protected final Object handle(List args) {
        Object result = null;
        ObservableData data = (ObservableData) args.get(0);
        switch (this.kind) {
            case 0:
                Object value = data.getValue();
                if (value != null) {
                    ((ValueObserver) args.get(1)).onNewData(value);
                }
                break;
            case 1:
                // Observers get values only when observe is called, so none stays registered.
                break;
            default:
                result = data.getValue();
                break;
        }
        return result;
    }
}
