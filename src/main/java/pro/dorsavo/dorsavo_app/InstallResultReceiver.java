/*
 * Handles the install-status broadcast for a PackageInstaller session and reports the outcome to
 * the active UpdateInstallerPlugin. A request for user confirmation stores the system's confirm
 * intent as the plugin's pending confirmation. It then either shows the confirmation at once or
 * queues a single prompt task on the foreground scheduler. If the confirm intent is missing, the
 * broadcast is reported as a failure instead.
 */
package pro.dorsavo.dorsavo_app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;

import unnamed.CollectionUtils;
import unnamed.ContinuationChecker;
import unnamed.DeferredCall;
import unnamed.ForegroundTracker;
import unnamed.InstallPromptTask;
import unnamed.IntentExtras;
import unnamed.Scheduler;
import unnamed.UpdateInstallerPlugin;

/** Принимает статус сессии установки от PackageInstaller. */
public final class InstallResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.getClass();
        intent.getClass();
        // Any other action is ignored, so only the installer's status broadcast reaches the code
        // below.
        if (!CollectionUtils.areEqual(intent.getAction(), "pro.dorsavo.dorsavo_app.action.INSTALL_STATUS")) return;
        final Context app = context.getApplicationContext();
        app.getClass();
        // Missing extras default to STATUS_FAILURE and INVALID_ID, so an incomplete broadcast
        // reads as a failed session.
        final int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        final int sessionId = intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID,
                PackageInstaller.SessionInfo.INVALID_ID);
        String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);

        final DeferredCall pending = UpdateInstallerPlugin.pendingConfirmation;
        // The pending confirmation is cleared only when the broadcast belongs to the stored
        // session; a status for another session leaves it alone. This runs before the branch
        // below, which may store a new entry for the same session.
        if (pending != null && pending.sessionId == sessionId) {
            UpdateInstallerPlugin.pendingConfirmation = null; // сессия отработала вне зависимости от исхода
        }

        int channelStatus = status;
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirm = null;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    confirm = (Intent) IntentExtras.getIntentExtra(intent);
                } else {
                    confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                }
            } catch (RuntimeException ignored) {
                confirm = null;
            }
            if (confirm == null) {
                // Без интента подтверждения сообщаем о сбое.
                channelStatus = PackageInstaller.STATUS_FAILURE;
                message = "no confirmation intent";
            } else {
                UpdateInstallerPlugin.pendingConfirmation =
                        new DeferredCall(sessionId, confirm);
                final Scheduler scheduler =
                        ForegroundTracker.instance.scheduler;
                // When the scheduler's policy is met, the confirmation is shown now. Otherwise the
                // registered flag is set before enqueuing, so later broadcasts add no second
                // prompt task.
                if (scheduler.policy.isSatisfied()) {
                    ContinuationChecker.showConfirmation(app);
                } else if (!UpdateInstallerPlugin.registered) {
                    UpdateInstallerPlugin.registered = true;
                    scheduler.enqueue(new InstallPromptTask(app));
                }
            }
        }

        // Отчёт о статусе активному экземпляру плагина.
        final UpdateInstallerPlugin plugin = UpdateInstallerPlugin.instance;
        // With no active plugin, the status is not reported anywhere. channelStatus differs from
        // status only when a confirmation was requested but had no intent.
        if (plugin != null) {
            UpdateInstallerPlugin.reportInstallStatus(plugin, channelStatus, message, sessionId);
        }
    }
}
