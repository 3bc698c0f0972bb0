/*
 * invoke does all file and installer work on the calling thread and only hands the outcome to the
 * main thread. Any IOException or RuntimeException on the way abandons the session it created and
 * becomes an error reply. Otherwise the reply is the session id once commit has been called, not
 * the outcome of the install, which reaches InstallResultReceiver later by broadcast.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.Unit;

import pro.dorsavo.dorsavo_app.InstallResultReceiver;

/**
 * Установка APK через PackageInstaller (kind 3): файл пишется в новую сессию, сессия
 * коммитится с PendingIntent на InstallResultReceiver (action INSTALL_STATUS). Ответ Flutter —
 * id сессии или ошибка; флаг installing снимается на главном потоке.
 */
public final class InstallApkTask implements Producer {
    public final Context context;
    public final File file;
    public final UpdateInstallerPlugin plugin;
    public final Reply result;
    public final int kind;

    public InstallApkTask(Context context, File file, UpdateInstallerPlugin plugin, Reply result, int kind) {
        this.context = context;
        this.file = file;
        this.plugin = plugin;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        Object reply;
        String error = null;
        PackageInstaller installer = this.context.getPackageManager().getPackageInstaller();
        // -1 marks that no session exists yet, so the catch block abandons only a session that
        // createSession actually returned.
        int sessionId = -1;
        try {
            PackageInstaller.SessionParams params =
                    new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            // Gives the installer the full APK size up front, so it can check and reserve space
            // before any bytes are written.
            params.setSize(this.file.length());
            sessionId = installer.createSession(params);
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                try (InputStream in = new FileInputStream(this.file);
                     OutputStream out = session.openWrite("update.apk", 0, this.file.length())) {
                    byte[] buffer = new byte[65536];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    // fsync forces the written bytes to storage before the stream closes, so
                    // commit never sees a partly flushed APK.
                    session.fsync(out);
                }
                // The explicit class makes the status broadcast go only to InstallResultReceiver
                // within this app.
                Intent status = new Intent("pro.dorsavo.dorsavo_app.action.INSTALL_STATUS")
                        .setClass(this.context, InstallResultReceiver.class);
                // PackageInstaller adds the status extras, so the intent must stay mutable.
                int flags = PendingIntent.FLAG_UPDATE_CURRENT
                        | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
                // Using the session id as request code gives each session its own PendingIntent;
                // FLAG_UPDATE_CURRENT replaces the extras of one already registered under the same
                // code.
                PendingIntent callback = PendingIntent.getBroadcast(this.context, sessionId, status, flags);
                // The write stream was closed by the inner try before this point, as the session
                // is sealed on commit; commit returns at once and the install goes on
                // asynchronously.
                session.commit(callback.getIntentSender());
            }
            reply = sessionId;
        } catch (IOException | RuntimeException e) {
            if (sessionId >= 0) {
                try {
                    installer.abandonSession(sessionId);
                } catch (RuntimeException ignored) {
                }
            }
            // For example an IOException with message "No space left on device" becomes the reply
            // text "IOException: No space left on device".
            error = e.getClass().getSimpleName() + ": " + e.getMessage();
            reply = null;
        }
        final Object value = reply;
        final String message = error;
        // The Flutter result is answered on the main thread, and the values are copied into final
        // locals first so the lambda can capture them.
        this.plugin.mainHandler.post(() -> {
            this.plugin.installing = false;
            if (message != null) {
                this.result.error("error", message, null);
            } else {
                this.result.success(value);
            }
        });
        return Unit.INSTANCE;
    }
}
