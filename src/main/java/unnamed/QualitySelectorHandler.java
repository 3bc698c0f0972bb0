package unnamed;

import android.util.Log;
import android.util.Size;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Serves one QualitySelector channel (by kind): 0 from registers a selector of one quality under
 * an instance id, 1 fromOrderedList one of several qualities in order of preference, 2
 * getResolution answers the largest size of a quality. A selector is the list of its qualities.
 * Every call replies once: [result] on success, [class simple name, toString, cause plus stack
 * trace] on a failure.
 */
public final class QualitySelectorHandler implements Consumer {
    public final QualitySelectorProxy api;
    public final int kind;

    public QualitySelectorHandler(QualitySelectorProxy api, int kind) {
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
                            Collections.singletonList((VideoQuality) args.get(1)));
                    break;
                case 1:
                    this.api.registrar.instanceManager.addInstance((Long) args.get(0),
                            Collections.unmodifiableList((List) args.get(1)));
                    break;
                default:
                    List sizes = ((VideoQuality) args.get(1)).sizes;
                    result = sizes.isEmpty() ? null : (Size) sizes.get(0);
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
