package unnamed;

import android.util.Log;
import android.util.Pair;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Serves one ResolutionStrategy channel (by kind): 0 pigeon_defaultConstructor registers a
 * strategy (bound size, fallback rule) under an instance id, 1 highestAvailableStrategy the
 * strategy with neither, 2 getBoundSize and 3 getFallbackRule answer its parts. Every call
 * replies once: [result] on success, [class simple name, toString, cause plus stack trace] on a
 * failure.
 */
public final class ResolutionStrategyHandler implements Consumer {
    public final ProxyService api;
    public final int kind;

    public ResolutionStrategyHandler(ProxyService api, int kind) {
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
                    this.api.registrar.instanceManager.addInstance((Long) args.get(0),
                            new Pair(args.get(1), args.get(2)));
                    break;
                case 1:
                    this.api.registrar.instanceManager.addInstance((Long) args.get(0), new Pair(null, null));
                    break;
                case 2:
                    result = ((Pair) args.get(0)).first;
                    break;
                default:
                    result = ((Pair) args.get(0)).second;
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
