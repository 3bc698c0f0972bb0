package unnamed;

import android.graphics.Bitmap;

import java.util.concurrent.Executor;

/**
 * Where the results of a capture go; each is delivered on executor.
 */
public abstract class CaptureTarget {
    public final Executor executor;

    protected CaptureTarget(Executor executor) {
        this.executor = executor;
    }

    public abstract void onPostviewBitmapAvailable(Bitmap bitmap);

    public abstract void onCaptureSuccess(CapturedImage image);

    public abstract void onImageSaved(OutputFileResults results);

    public abstract void onError(CaptureError error);
}
