package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.view.Surface;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves one DeviceOrientationManager channel (by kind): 0 pigeon_defaultConstructor registers a
 * manager (its listening flag) under an instance id, 1 and 2 start and stop its listening, 3
 * getDefaultDisplayRotation and 4 getUiOrientation answer from the system configuration. Every
 * call replies once: [result] on success, [class simple name, toString, cause plus stack trace]
 * on a failure.
 */
public final class DeviceOrientationHandler implements Consumer {
    public final ProxyService api;
    public final int kind;

    public DeviceOrientationHandler(ProxyService api, int kind) {
        this.api = api;
        this.kind = kind;
    }

    @Override
    public final void accept(Object message, ReplyHandler reply) {
        List args = (List) message;
        List response;
        try {
            Object result = null;
            boolean landscape = Resources.getSystem().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE;
            switch (this.kind) {
                case 0:
                    this.api.registrar.instanceManager.addInstance((Long) args.get(0), new AtomicBoolean(false));
                    break;
                case 1:
                    ((AtomicBoolean) args.get(0)).set(true);
                    break;
                case 2:
                    ((AtomicBoolean) args.get(0)).set(false);
                    break;
                case 3:
                    result = (long) (landscape ? Surface.ROTATION_90 : Surface.ROTATION_0);
                    break;
                default:
                    result = landscape ? "LANDSCAPE_LEFT" : "PORTRAIT_UP";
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
