/*
 * Backs a Quick Settings tile that shows and toggles the VPN core. While the tile is listening, a
 * receiver for the core's STATUS broadcast and a one-off status lookup on the static worker thread
 * both feed showState on the main thread. A tap runs toggle on the worker. toggle stops an active
 * core, starts CoreVpnService from the saved request when permission and a request that parses
 * exist, and otherwise opens the app with a launch token. Tile and activity calls are posted back
 * to mainHandler.
 */
package pro.dorsavo.dorsavo_app;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.util.Log;

import com.github.callanix.flutter_v2ray.v2ray.services.CoreVpnService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import unnamed.CoreStatus;
import unnamed.CoreUtils;
import unnamed.DaemonLogger;
import unnamed.DaemonThreadFactory;
import unnamed.ServiceStarter;
import unnamed.StringUtils;
import unnamed.TokenUtils;
import unnamed.VpnCoreHelper;
import unnamed.XrayConfig;

/**
 * Плитка быстрых настроек: показывает состояние VPN и переключает его. Включение идёт по
 * сохранённому запросу; без разрешения VPN или сохранённого подключения открывается приложение
 * с одноразовым токеном запуска.
 */
public final class VpnTileService extends TileService {

    /** Фоновый поток плитки «app-tile» (вид вне 0–9 ведёт в createThread). */
    public static final ExecutorService worker =
            Executors.newSingleThreadExecutor(new DaemonThreadFactory(10));

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver statusReceiver;

    /** Поток плитки для прочих видов DaemonThreadFactory. */
    public static Thread createThread(Runnable r) {
        // A daemon thread, so it does not keep the process alive.
        Thread thread = new Thread(r, "app-tile");
        thread.setDaemon(true);
        return thread;
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        final Context app = getApplicationContext();
        // Registered once per listening period; onStopListening clears the field, so the next
        // period registers again.
        if (statusReceiver == null) {
            statusReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    showState(CoreStatus.fromJson(intent.getStringExtra("status")));
                }
            };
            StringUtils.registerReceiver(this, statusReceiver,
                    new IntentFilter(getPackageName() + ".core.STATUS"), null);
        }
        try {
            worker.execute(() -> {
                // The status lookup runs on the worker, and the result is drawn on the main
                // thread.
                final CoreStatus status = VpnCoreHelper.resolveStatus(app);
                mainHandler.post(() -> showState(status));
            });
        } catch (RejectedExecutionException ignored) {
        }
    }

    @Override
    public void onStopListening() {
        if (statusReceiver != null) {
            try {
                // An IllegalArgumentException means the receiver was not registered, and it is
                // ignored.
                unregisterReceiver(statusReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            statusReceiver = null;
        }
        super.onStopListening();
    }

    @Override
    public void onClick() {
        super.onClick();
        final Context app = getApplicationContext();
        try {
            // A rejected task is only logged, and the tap has no effect.
            worker.execute(() -> toggle(app));
        } catch (RejectedExecutionException e) {
            Log.w("ConnectTile", "toggle rejected");
        }
    }

    /** Активное ядро — выключить; иначе включить по сохранённому запросу или открыть приложение. */
    private void toggle(Context app) {
        final CoreStatus status = VpnCoreHelper.resolveStatus(app);
        // As in QuickActionActivity.resolveAction, a tap while disconnecting only refreshes.
        if ("disconnecting".equals(status.state)) {
            mainHandler.post(() -> showState(status));
            return;
        }
        // Any active state is stopped with reason user_tile.
        if (StringUtils.isActive(status.state)) {
            DaemonLogger.logInfo(app, "плитка: выключение");
            VpnCoreHelper.stopCore(app, "user_tile");
            return;
        }
        // Nothing starts from a locked screen: the tap runs again once the screen is unlocked.
        if (isLocked()) {
            DaemonLogger.logInfo(app, "плитка: включение после разблокировки экрана");
            // unlockAndRun repeats the whole onClick, so the status is read again after unlocking.
            mainHandler.post(() -> unlockAndRun(this::onClick));
            return;
        }
        // prepare returns null only when VPN permission is already granted.
        boolean prepared = VpnService.prepare(app) == null;
        // The saved request is read only with permission; without it, the app is opened instead.
        String config = prepared ? CoreUtils.loadCoreRequest(app) : null;
        boolean valid = false;
        if (config != null) {
            try {
                // Parsed only as a check; a request that fails to parse is treated as missing.
                XrayConfig.parse(config);
                valid = true;
            } catch (IllegalArgumentException e) {
                valid = false;
            }
        }
        if (valid) {
            DaemonLogger.logInfo(app, "плитка: включение (последний рабочий запрос)");
            try {
                // No requestFile extra is set, so the service starts from the saved request.
                final Intent start = new Intent(app, CoreVpnService.class)
                        .setAction(CoreVpnService.ACTION_START);
                // startForegroundService exists from API 26; the tile exists from API 24.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ServiceStarter.startForeground(app, start);
                } else {
                    app.startService(start);
                }
                return;
            } catch (RuntimeException e) {
                // A failed start falls through to opening the app.
                DaemonLogger.logWarning(app, "плитка: старт не удался: " + e);
            }
        }
        DaemonLogger.logInfo(app, "плитка: открываю приложение ("
                + (prepared ? "нет сохранённого подключения" : "нет VPN-разрешения") + ")");
        // The extra carries a token from issueLaunchToken, and SINGLE_TOP reuses a MainActivity
        // already on top.
        final Intent open = new Intent(app, MainActivity.class)
                .putExtra("connect_from_tile", TokenUtils.issueLaunchToken(app))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // startActivityAndCollapse is a TileService call, so it is made on the main thread.
        mainHandler.post(() -> openApp(open));
    }

    @SuppressWarnings("deprecation")
    private void openApp(Intent open) {
        try {
            // From API 34 a PendingIntent is passed; the Intent form is deprecated, hence the
            // suppression.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startActivityAndCollapse(PendingIntent.getActivity(this, 7501, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            } else {
                startActivityAndCollapse(open);
            }
        } catch (RuntimeException e) {
            Log.w("ConnectTile", "open app: " + e);
        }
    }

    /** Плитка активна, пока ядро подключено или подключается. */
    private void showState(CoreStatus status) {
        // getQsTile gives null when no tile is available, and then nothing is drawn.
        final Tile tile = getQsTile();
        if (tile == null) {
            return;
        }
        final String state = status.state;
        tile.setState(StringUtils.isActive(state) ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
        // Tile subtitles exist from API 29; older devices show only the active or inactive state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final String text;
            if ("connected".equals(state)) {
                // connected shows the server name when it is known and non-empty.
                text = status.serverName != null && !status.serverName.isEmpty() ? status.serverName : "Подключено";
            } else if ("connecting".equals(state) || "verifying".equals(state)) {
                text = "Подключение…";
            } else if ("disconnecting".equals(state)) {
                text = "Отключение…";
            } else if ("error".equals(state)) {
                text = "Ошибка";
            } else {
                text = "Выключено";
            }
            tile.setSubtitle(text);
        }
        // updateTile pushes the new state and subtitle to the system.
        tile.updateTile();
    }
}
