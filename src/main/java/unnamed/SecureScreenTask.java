package unnamed;

import android.view.WindowManager;

import pro.dorsavo.dorsavo_app.MainActivity;

/**
 * Sets or clears FLAG_SECURE on the activity window (no screenshots or recording when set). Runs
 * on the UI thread.
 */
public final class SecureScreenTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final boolean on;

    public SecureScreenTask(MainActivity activity, boolean on, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.on = on;
    }

    @Override
    public void run() {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
