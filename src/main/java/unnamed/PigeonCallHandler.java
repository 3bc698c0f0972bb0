package unnamed;

import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Serves one call of a camera Pigeon channel, chosen by kind, on the argument list Dart sends.
 * Every call replies once: [result] on success, [class simple name, toString, cause plus stack
 * trace] on a failure.
 */
public abstract class PigeonCallHandler implements Consumer {
    public final ProxyService api;
    public final int kind;

    protected PigeonCallHandler(ProxyService api, int kind) {
        this.api = api;
        this.kind = kind;
    }

    /** The result of the call of this kind, null when it answers nothing. */
    protected abstract Object handle(List args) throws Throwable;

    @Override
    public final void accept(Object message, ReplyHandler reply) {
        List args = (List) message;
        List response;
        try {
            response = Collections.singletonList(handle(args));
        } catch (Throwable e) {
            response = Arrays.asList(e.getClass().getSimpleName(), e.toString(),
                    "Cause: " + e.getCause() + ", Stacktrace: " + Log.getStackTraceString(e));
        }
        reply.reply(response);
    }
}
