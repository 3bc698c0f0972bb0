package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Wraps a reply so that work on another thread answers it on the main thread.
 */
public final class ResultHandler implements Reply {
    public final Reply delegate;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ResultHandler(Reply delegate) {
        this.delegate = delegate;
    }

    @Override
    public void success(Object result) {
        handler.post(() -> delegate.success(result));
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        handler.post(() -> delegate.error(errorCode, errorMessage, errorDetails));
    }

    @Override
    public void notImplemented() {
        handler.post(delegate::notImplemented);
    }
}
