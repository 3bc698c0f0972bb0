/*
 * Invisible, touch-through activity that carries out a widget or shortcut action without showing
 * any UI. onCreate turns the intent action into an ActionType. Locations and diagnostics just open
 * MainActivity with a launch action. The other actions post a 4-second timeout and hand a
 * ResolveTask to a static single-thread worker. resolveAction picks a step from the action and the
 * core's current state. It then stops the core, starts it from the saved request, refreshes the
 * widget, or returns a result that asks to open the app. Unknown or missing intent actions open
 * MainActivity with no action.
 */
package pro.dorsavo.dorsavo_app;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.github.callanix.flutter_v2ray.v2ray.services.CoreVpnService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import unnamed.QuickActionResult;
import unnamed.ActionStep;
import unnamed.ActionType;
import unnamed.AppHelpers;
import unnamed.BaseService;
import unnamed.CollectionUtils;
import unnamed.ConnectionStatus;
import unnamed.ConnectionWidgetUpdater;
import unnamed.CoreStatus;
import unnamed.DaemonLogger;
import unnamed.DaemonThreadFactory;
import unnamed.Unreachable;
import unnamed.Cancelled;
import unnamed.OpenMain;
import unnamed.OpenConnect;
import unnamed.ResolveTask;
import unnamed.CoreUtils;
import unnamed.ServiceStarter;
import unnamed.Connecting;
import unnamed.TimeoutTask;
import unnamed.TokenUtils;
import unnamed.VpnCoreHelper;
import unnamed.WidgetState;
import unnamed.XrayConfig;

/**
 * Прозрачная активити быстрых действий ярлыка и виджета.
 */
public final class QuickActionActivity extends Activity {

    /** Однопоточный исполнитель быстрых действий. */
    public static final ExecutorService worker =
            Executors.newSingleThreadExecutor(new DaemonThreadFactory(8));

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Отложенная задача, ставится на 4 с в onCreate. */
    public final TimeoutTask timeoutRunnable = new TimeoutTask(23, this);

    public final QuickActionResult resolveAction(final Context app, final ActionType action) {
        final String label;
        // The label only names the source in log messages: CONNECT is logged as the shortcut, and
        // every other action as the widget.
        if (action == ActionType.CONNECT) {
            label = "ярлык";
        } else {
            label = "виджет";
        }
        final CoreStatus status = VpnCoreHelper.resolveStatus(app);
        final String state = status.state;
        // Connected, connecting and verifying count as live. Disconnecting does not, but case 1
        // below handles it separately.
        final boolean live = CollectionUtils.areEqual(state, "connected")
                || CollectionUtils.areEqual(state, "connecting")
                || CollectionUtils.areEqual(state, "verifying");

        // Шаг выбирается по порядковому номеру действия и текущему состоянию.
        ActionStep step = ActionStep.REFRESH;
        // The cases follow ActionType's declaration order, so reordering its constants changes the
        // mapping. Example: case 1 with state "disconnecting" is neither live nor allowed to
        // start, so it keeps REFRESH.
        switch (action.ordinal()) {
            case 0:
                if (live) step = ActionStep.STOP;
                break;
            case 1:
                if (!live && !CollectionUtils.areEqual(state, "disconnecting")) step = ActionStep.START;
                break;
            case 2:
                step = live ? ActionStep.OPEN_APP : ActionStep.START;
                break;
            case 3:
            case 4:
                step = ActionStep.OPEN_APP;
                break;
            default:
                Unreachable.fail();
                return null;
        }

        // The result stays Cancelled unless a path below replaces it.
        QuickActionResult result = Cancelled.INSTANCE;
        // The cases follow ActionStep's declaration order: 3 returns OpenMain, 2 pushes the
        // current status to the widget, 1 starts the core and 0 stops it.
        switch (step.ordinal()) {
            case 3:
                return OpenMain.INSTANCE;
            case 2:
                ConnectionWidgetUpdater.setConnectionState(app,
                        BaseService.buildState(status.state, status.reason, status.serverName),
                        null, 8);
                return result;
            case 1: {
                final boolean fromShortcut = action == ActionType.CONNECT;
                final KeyguardManager km = getSystemService(KeyguardManager.class);
                // A locked keyguard skips the start; the method logs a warning and returns
                // Cancelled.
                if (km != null && km.isKeyguardLocked()) {
                    DaemonLogger.logWarning(app,
                            label + ": включение на заблокированном экране — пропущено");
                    return result;
                }
                // Старт VPN без открытия приложения: нужны разрешение и сохранённый корректный конфиг.
                boolean prepared = false;
                boolean started = false;
                try {
                    // VpnService.prepare returns null only when VPN permission is already held. A
                    // non-null result means the user still has to consent.
                    prepared = VpnService.prepare(app) == null;
                    if (prepared) {
                        final String config = CoreUtils.loadCoreRequest(app);
                        if (config != null) {
                            boolean valid = true;
                            try {
                                // The request is parsed only to validate it. An
                                // IllegalArgumentException marks the stored request unusable;
                                // other runtime errors fall through to the catch below.
                                XrayConfig.parse(config);
                            } catch (final IllegalArgumentException e) {
                                valid = false;
                            }
                            if (valid) {
                                final Intent start = new Intent(app, CoreVpnService.class)
                                        .setAction(CoreVpnService.ACTION_START);
                                // From Android O onward the service is started through
                                // ServiceStarter.startForeground; earlier versions use
                                // startService.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    ServiceStarter.startForeground(app, start);
                                } else {
                                    app.startService(start);
                                }
                                started = true;
                            }
                        }
                    }
                } catch (final RuntimeException e) {
                    DaemonLogger.logWarning(app,
                            label + ": старт без приложения не удался: " + e);
                }
                // The widget is set to CONNECTING right after the start request is sent.
                if (started) {
                    DaemonLogger.logInfo(app,
                            label + ": включение без открытия приложения (последний рабочий запрос)");
                    ConnectionWidgetUpdater.setConnectionState(app,
                            new WidgetState(ConnectionStatus.CONNECTING, null, false), null, 12);
                    // Only the shortcut action returns Connecting; the widget keeps Cancelled.
                    if (fromShortcut) {
                        result = Connecting.INSTANCE;
                    }
                } else {
                    // prepared picks the logged reason. true means there was no usable stored
                    // request, or a failure occurred after permission was confirmed. false means
                    // permission is missing.
                    DaemonLogger.logInfo(app,
                            label + ": открываю приложение (" + (prepared
                            ? "нет сохранённого подключения" : "нет VPN-разрешения") + ")");
                    // Either reason leads to OpenConnect carrying a newly issued launch token.
                    result = new OpenConnect(TokenUtils.issueLaunchToken(app));
                }
                return result;
            }
            case 0:
                DaemonLogger.logInfo(app, label + ": выключение");
                // The widget is set to STOPPING before the stop call, which passes "user_tile" as
                // its reason.
                ConnectionWidgetUpdater.setConnectionState(app,
                        new WidgetState(ConnectionStatus.STOPPING, null, false), null, 12);
                VpnCoreHelper.stopCore(app, "user_tile");
                return result;
            default:
                Unreachable.fail();
                return null;
        }
    }

    public final void startAppActivity(Intent intent) {
        try {
            // Uses SINGLE_TOP together with NEW_TASK. A failure to start is logged under
            // "ConnectQuick" and is not rethrown.
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        } catch (final RuntimeException e) {
            Log.w("ConnectQuick", "open app: " + e);
        }
    }

    public final void openMainWithAction(String action) {
        Intent open = new Intent(this, MainActivity.class);
        // A null action opens the main screen without the launch-action extra.
        if (action != null) open.putExtra("pro.dorsavo.dorsavo_app.extra.LAUNCH_ACTION", action);
        startAppActivity(open);
    }

    @Override public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppHelpers.installCrashHandler(getApplicationContext(), "app");
        // Прозрачное окно, не принимающее касаний.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Window w = getWindow();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Alpha 0 makes the window fully transparent, on top of ignoring touches.
        params.alpha = 0.0f;
        w.setAttributes(params);
        // A recreated instance finishes at once, so an action is not repeated after restoration.
        if (savedInstanceState != null) { finish(); return; }

        boolean shownActive = false;
        // A missing or unreadable extra counts as not active.
        try { shownActive = getIntent().getBooleanExtra("pro.dorsavo.dorsavo_app.extra.SHOWN_ACTIVE", false); }
        catch (RuntimeException e) { shownActive = false; }
        final String intentAction = getIntent().getAction();
        ActionType action = null;
        if (intentAction != null) {
            switch (intentAction) {
                case "pro.dorsavo.dorsavo_app.action.WIDGET_TOGGLE":
                    // Only the toggle reads shownActive: true gives TOGGLE_FROM_ON and false gives
                    // TOGGLE_FROM_OFF.
                    action = shownActive ? ActionType.TOGGLE_FROM_ON : ActionType.TOGGLE_FROM_OFF;
                    break;
                case "pro.dorsavo.dorsavo_app.action.CONNECT":
                    action = ActionType.CONNECT;
                    break;
                case "pro.dorsavo.dorsavo_app.action.LOCATIONS":
                    action = ActionType.LOCATIONS;
                    break;
                case "pro.dorsavo.dorsavo_app.action.DIAGNOSTICS":
                    action = ActionType.DIAGNOSTICS;
                    break;
            }
        }
        if (action == null) {
            openMainWithAction(null);
            finish();
            return;
        }

        switch (action) {
            case LOCATIONS:
                openMainWithAction("locations");
                finish();
                return;
            case DIAGNOSTICS:
                openMainWithAction("diagnostics");
                finish();
                return;
            default:
                Context app = getApplicationContext();
                // The 4000 ms timeout is posted before the task is queued. If the worker rejects
                // the task, the activity finishes immediately.
                mainHandler.postDelayed(this.timeoutRunnable, 4000L);
                try {
                    // The worker is static and single-threaded, so actions from repeated taps run
                    // one after another, even across activity instances.
                    worker.execute(new ResolveTask(this, app, action, 19));
                } catch (RejectedExecutionException rejected) {
                    finish();
                }
                return;
        }

    }
}
