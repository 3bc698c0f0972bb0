package unnamed;

import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Serves one VideoCapture channel (by kind): 0 withOutput registers a new use case under an
 * instance id, 1 getOutput answers its output, 2 setTargetRotation sets its rotation. Every call
 * replies once: [result] on success, [class simple name, toString, cause plus stack trace] on a
 * failure.
 */
public final class VideoCaptureHandler implements Consumer {
    public final ProxyService api;
    public final int kind;

    public VideoCaptureHandler(ProxyService api, int kind) {
        this.api = api;
        this.kind = kind;
    }

    @Override
    public final void accept(Object message, ReplyHandler reply) {
        List args = (List) message;
        List response;
        try {
            Object result = null;
            switch (this.kind) {
                case 0:
                    this.api.registrar.instanceManager.addInstance((Long) args.get(0), VideoCapture.withOutput(args.get(1)));
                    break;
                case 1:
                    result = ((VideoCapture) args.get(0)).getOutput();
                    break;
                default:
                    ((VideoCapture) args.get(0)).setTargetRotation(((Long) args.get(1)).intValue());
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
