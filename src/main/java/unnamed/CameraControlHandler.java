package unnamed;

import android.hardware.camera2.CaptureRequest;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Serves one CameraControl channel (by kind) on the capture request builder Dart refers to: 0
 * enableTorch, 1 setZoomRatio, 2 startFocusAndMetering (starts an AF scan), 3
 * cancelFocusAndMetering, 4 setExposureCompensationIndex (answers the index set). Every call
 * replies once: [result] on success, [class simple name, toString, cause plus stack trace] on a
 * failure.
 */
public final class CameraControlHandler implements Consumer {
    public final ProxyService api;
    public final int kind;

    public CameraControlHandler(ProxyService api, int kind) {
        this.api = api;
        this.kind = kind;
    }

    @Override
    public final void accept(Object message, ReplyHandler reply) {
        List args = (List) message;
        List response;
        try {
            Object result = null;
            CaptureRequest.Builder control = (CaptureRequest.Builder) args.get(0);
            switch (this.kind) {
                case 0:
                    control.set(CaptureRequest.FLASH_MODE, (Boolean) args.get(1)
                            ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
                    break;
                case 1:
                    control.set(CaptureRequest.CONTROL_ZOOM_RATIO, ((Double) args.get(1)).floatValue());
                    break;
                case 2:
                    control.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
                    break;
                case 3:
                    control.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
                    break;
                default:
                    int index = ((Long) args.get(1)).intValue();
                    control.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, index);
                    result = (long) index;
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
