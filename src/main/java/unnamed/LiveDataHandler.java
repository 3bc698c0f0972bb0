package unnamed;

import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Serves one LiveData channel (by kind): 0 observe hands the current value, if there is one, to
 * the observer, 1 removeObservers, 2 getValue answers the current value. Every call replies once:
 * [result] on success, [class simple name, toString, cause plus stack trace] on a failure.
 */
public final class LiveDataHandler implements Consumer {
    public final ProxyService api;
    public final int kind;

    public LiveDataHandler(ProxyService api, int kind) {
        this.api = api;
        this.kind = kind;
    }

    @Override
    public final void accept(Object message, ReplyHandler reply) {
        List args = (List) message;
        List response;
        try {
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
            response = Collections.singletonList(result);
        } catch (Throwable e) {
            response = Arrays.asList(e.getClass().getSimpleName(), e.toString(),
                    "Cause: " + e.getCause() + ", Stacktrace: " + Log.getStackTraceString(e));
        }
        reply.reply(response);
    }
}
