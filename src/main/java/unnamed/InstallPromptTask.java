package unnamed;

import android.content.Context;

/**
 * Показ подтверждения установки, отложенный до выхода приложения на передний план.
 */
public final class InstallPromptTask implements Runnable {
    public final Context context;

    public InstallPromptTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        UpdateInstallerPlugin.registered = false;
        ContinuationChecker.showConfirmation(this.context);
    }
}
