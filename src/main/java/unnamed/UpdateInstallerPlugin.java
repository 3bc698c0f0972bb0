/*
 * Serves the app/update method channel: it checks install permission, verifies APKs and installs
 * APK files from the updates folder in the app cache. Calls arrive in onMethodCall. install and
 * verifyApk pass their work to one daemon background thread, and the other methods answer straight
 * away on the calling thread. The installing flag is set before an install task is queued, so a
 * second install call answers busy; in this file it is reset only when the executor refuses the
 * task. Install progress goes back to Dart as installStatus events through reportInstallStatus,
 * and these events are dropped once the channel has been detached.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Канал {@code app/update}: установка APK.
 *
 * Методы:
 *  - {@code install}(String path)
 *  - {@code canInstall}            → {@code bool}
 *  - {@code openInstallPermission} → {@code bool}
 *  - {@code verifyApk}(String path) → {@code {ok, sameSigner, error?}}
 *  - {@code updateDir}             → {@code String} — папка, куда пишется APK
 *
 * Событие на тот же канал: {@code installStatus}(Map{status, code, message, sessionId}).
 */
public final class UpdateInstallerPlugin implements FlutterPlugin, MethodCallHandler {

    /**
     * Null before attach and after detach; reportInstallStatus checks it, so that a result
     * arriving late is not sent on a dead channel.
     */
    public MethodChannel channel;
    /**
     * Application context taken from the binding; until onAttachedToEngine sets it, every call
     * fails with detached.
     */
    public Context context;
    /**
     * True from the moment an install task is queued, so that only one install runs at a time.
     */
    public boolean installing = false;

    /** Единственный фоновый поток для проверки и установки пакетов. */
    public final ExecutorService executor =
        Executors.newSingleThreadExecutor(new DaemonThreadFactory(9));

    /** Handler главного потока. */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Текущий подключённый экземпляр. */
    public static UpdateInstallerPlugin instance;

    public static DeferredCall pendingConfirmation;
    public static boolean registered;

    @Override
    public final void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.applicationContext;
        channel = new MethodChannel(binding.binaryMessenger, "app/update");
        channel.setMethodCallHandler(this);
        // The cast depends on context being the application context taken from the binding just
        // above.
        ForegroundTracker.instance.register((android.app.Application) context);
        // Publishes the attached plugin in the static field; onDetachedFromEngine clears it only
        // if no newer instance has replaced it.
        instance = this;
    }

    @Override
    public final void onDetachedFromEngine(FlutterPluginBinding binding) {
        if (channel != null) channel.setMethodCallHandler(null);
        channel = null;
        if (instance == this) instance = null;
        // After shutdown, tasks already queued still run, but any new execute call throws
        // RejectedExecutionException, and both the install and verifyApk branches catch it.
        executor.shutdown();
    }

    @Override
    public final void onMethodCall(MethodCall call, Reply result) {
        if (context == null) {
            result.error("error", "detached", null);
            return;
        }
        switch (call.method) {
            case "install": {
                final String path = extractPath(call);
                // resolveUpdate returns null for a null, blank, missing or non-file path, and for
                // any file outside the updates folder, so all of these cases answer not_found.
                final File file = resolveUpdate(context, path);
                if (file == null) {
                    result.error("not_found", "\u0424\u0430\u0439\u043b \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f \u043d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d", null);
                    break;
                }
                // The flag is checked and set before queuing, so an install call that comes while
                // an earlier install is still running gets busy instead of starting a second
                // session.
                if (installing) {
                    result.error("busy", "\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u043a\u0430 \u0443\u0436\u0435 \u0437\u0430\u043f\u0443\u0449\u0435\u043d\u0430", null);
                    break;
                }
                installing = true;
                try {
                    // The task gets the reply and this plugin, so it is the task, not this method,
                    // that answers the call and reports status.
                    executor.execute(new TaskRunnable(new InstallApkTask(context, file, this, result, 3), 1));
                } catch (RejectedExecutionException stopped) {
                    // A single-thread executor rejects work only after shutdown; the flag is reset
                    // here so that a later attempt is not left stuck on busy.
                    installing = false;
                    result.error("error", "installer stopped", null);
                }
                break;
            }
            case "canInstall":
                // Below API 26 there is no per-app install permission to ask about, so the answer
                // is true; from API 26 on, the package manager reports whether this app may
                // request installs.
                result.success(Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                    || context.getPackageManager().canRequestPackageInstalls());
                break;
            case "openInstallPermission":
                result.success(openInstallPermission(context));
                break;
            case "verifyApk": {
                final String path = extractPath(call);
                // The failure map, with ok and sameSigner both false, is sent as the answer when
                // the task cannot be queued, and it is also handed to the task.
                final Map fallback = CollectionUtils.mapOf(new KeyValue("ok", Boolean.FALSE), new KeyValue("sameSigner", Boolean.FALSE), new KeyValue("error", "error"));
                try {
                    // The raw path goes to the task as given, without the updates-folder check
                    // that install applies through resolveUpdate.
                    executor.execute(new TaskRunnable(new VerifyApkTask(context, path, fallback, this, result, 1), 1));
                } catch (RejectedExecutionException stopped) {
                    result.success(fallback);
                }
                break;
            }
            case "updateDir": {
                // Папка обновлений — та же, что в resolveUpdate(), чтобы найти записанный APK.
                final File dir = new File(context.getCacheDir(), "updates");
                // The folder is created here so the caller can write the APK into it before
                // calling install.
                dir.mkdirs();
                result.success(dir.getAbsolutePath());
                break;
            }
            default:
                result.notImplemented();
        }
    }

    /** Достаёт путь APK из аргумента вызова: либо строка, либо {@code {path: …}}. */
    public static String extractPath(MethodCall call) {
        if (call.arguments instanceof String) return (String) call.arguments;
        if (call.arguments instanceof Map) {
            // A map without a string path, or an argument of any other type, gives null; install
            // turns null into not_found.
            final Object value = ((Map<?, ?>) call.arguments).get("path");
            if (value instanceof String) return (String) value;
        }
        return null;
    }

    /** Возвращает канонический файл, только если он существует внутри папки обновлений; иначе null. */
    private static File resolveUpdate(Context context, String path) {
        File canonicalFile;
        if (path != null && !KotlinTextOps.isBlank(path)) {
            try {
                // The canonical form resolves .. segments and symbolic links, so a path such as
                // cache/updates/../x.apk cannot pass the prefix test below.
                canonicalFile = new File(path).getCanonicalFile();
                final File dir = new File(context.getCacheDir(), "updates");
                dir.mkdirs();
                final File canonicalDir = dir.getCanonicalFile();
                if (canonicalFile.isFile()) {
                    // The added separator stops a sibling such as cache/updates2/a.apk from
                    // matching the prefix cache/updates.
                    if (!canonicalFile.getPath().startsWith(canonicalDir.getPath() + File.separator)) {
                        canonicalFile = null;
                    }
                } else {
                    canonicalFile = null;
                }
            } catch (IOException e) {
                // A path that cannot be made canonical is treated as not found.
                canonicalFile = null;
            }
        } else {
            canonicalFile = null;
        }
        return canonicalFile;
    }

    /** Открывает первый доступный экран настроек разрешения на установку; true, если какой-то открылся. */
    private static boolean openInstallPermission(Context context) {
        // The package URI points each settings screen at this app.
        final Uri uri = Uri.parse("package:" + context.getPackageName());
        final ArrayList<Intent> intents = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The screen for this app comes first; the general list follows it in case no activity
            // accepts the URI.
            intents.add(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri));
            intents.add(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES));
        } else {
            intents.add(new Intent(Settings.ACTION_SECURITY_SETTINGS));
        }
        // The app details screen is the last fallback on every API level.
        intents.add(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
        for (Intent intent : intents) {
            try {
                // NEW_TASK is needed because the context is the application context, not an
                // activity.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // Returns at the first screen that opens; true only means a screen was shown, not
                // that the permission was granted.
                return true;
            } catch (ActivityNotFoundException | SecurityException e) {
                // пробуем следующий экран
            }
        }
        return false;
    }

    /** Отправляет событие {@code installStatus} в канал. */
    public static final void reportInstallStatus(UpdateInstallerPlugin plugin, int status, String message, int sessionId) {
        final MethodChannel channel = plugin.channel;
        if (channel == null) return;
        final String name;
        // Maps PackageInstaller codes to names; for example STATUS_FAILURE_STORAGE becomes
        // storage, and any code not listed, such as plain STATUS_FAILURE, becomes failure.
        switch (status) {
            case PackageInstaller.STATUS_SUCCESS: name = "success"; break;
            case PackageInstaller.STATUS_PENDING_USER_ACTION: name = "pending_user_action"; break;
            case PackageInstaller.STATUS_FAILURE_BLOCKED: name = "blocked"; break;
            case PackageInstaller.STATUS_FAILURE_ABORTED: name = "aborted"; break;
            case PackageInstaller.STATUS_FAILURE_INVALID: name = "invalid"; break;
            case PackageInstaller.STATUS_FAILURE_CONFLICT: name = "conflict"; break;
            case PackageInstaller.STATUS_FAILURE_STORAGE: name = "storage"; break;
            case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE: name = "incompatible"; break;
            case PackageInstaller.STATUS_FAILURE_TIMEOUT: name = "timeout"; break;
            default: name = "failure";
        }
        // The raw code is sent along with the name, so codes that all map to failure can still be
        // told apart; the null callback means no reply is awaited.
        channel.invokeMethod("installStatus",
            CollectionUtils.mapOf(new KeyValue("status", name), new KeyValue("code", status), new KeyValue("message", message), new KeyValue("sessionId", sessionId)),
            null);
    }
}
