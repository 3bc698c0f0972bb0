/*
 * Wraps one capture outcome as a Runnable, so it can be posted to an executor. When run, it calls
 * the single CaptureTarget method picked by kind, casting value to the type that method takes.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Delivers one capture result to its target: kind 2 a failure, 3 saved files, 5 a postview bitmap,
 * 7 a captured image.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final CaptureTarget target;
    public final Object value;

    public DispatchTask(int kind, CaptureTarget target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                target.onError((CaptureError) value);
                return;
            case 3:
                target.onImageSaved((OutputFileResults) value);
                return;
            case 5:
                target.onPostviewBitmapAvailable((Bitmap) value);
                return;
            // Every kind except 2, 3 and 5 lands here, so value must then be a CapturedImage.
            default:
                target.onCaptureSuccess((CapturedImage) value);
                return;
        }
    }
}
