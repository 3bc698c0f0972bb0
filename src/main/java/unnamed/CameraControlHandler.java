/*
 * Applies one camera control call to the CaptureRequest.Builder in args[0], with its value, if
 * any, in args[1]; the kind fixed at construction picks the request key. Only the exposure branch
 * gives back a result; the others return null.
 */
package unnamed;

import android.hardware.camera2.CaptureRequest;

import java.util.List;

/**
 * Serves one CameraControl channel (by kind) on the capture request builder Dart refers to: 0
 * enableTorch, 1 setZoomRatio, 2 startFocusAndMetering (starts an AF scan), 3
 * cancelFocusAndMetering, 4 setExposureCompensationIndex (answers the index set).
 */
public final class CameraControlHandler extends PigeonCallHandler {
    public CameraControlHandler(ProxyService api, int kind) {
        super(api, kind);
    }

    @Override
    protected final Object handle(List args) {
        Object result = null;
        CaptureRequest.Builder control = (CaptureRequest.Builder) args.get(0);
        switch (this.kind) {
            case 0:
                // true puts the flash in torch mode, false turns it off.
                control.set(CaptureRequest.FLASH_MODE, (Boolean) args.get(1)
                        ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
                break;
            case 1:
                // The ratio arrives as a Double and the key takes a Float, so it is narrowed.
                control.set(CaptureRequest.CONTROL_ZOOM_RATIO, ((Double) args.get(1)).floatValue());
                break;
            case 2:
                control.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
                break;
            case 3:
                control.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
                break;
            default:
                // Any kind other than 0 to 3 lands here; the index arrives as a Long, is set as an
                // Integer and answered as a long, so 2L sets 2 and returns 2L.
                int index = ((Long) args.get(1)).intValue();
                control.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, index);
                result = (long) index;
                break;
        }
        return result;
    }
}
