package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Surface;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves one DeviceOrientationManager channel (by kind): 0 pigeon_defaultConstructor registers a
 * manager (its listening flag) under an instance id, 1 and 2 start and stop its listening, 3
 * getDefaultDisplayRotation and 4 getUiOrientation answer from the system configuration.
 */
public final class DeviceOrientationHandler extends PigeonCallHandler {
    public DeviceOrientationHandler(ProxyService api, int kind) {
        super(api, kind);
    }

    @Override
    protected final Object handle(List args) {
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
        return result;
    }
}
