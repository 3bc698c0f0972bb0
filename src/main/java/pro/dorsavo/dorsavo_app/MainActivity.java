/*
 * Flutter host activity that passes launch inputs to Dart over the "dorsavo/app" channel: a
 * one-shot tile token, an imported link and a whitelisted launch action. onCreate stores these in
 * fields only on a fresh launch. onNewIntent forwards them at once, or runs the local completion
 * when the channel is not yet set up. configureFlutterEngine creates the channel and a network
 * monitor whose snapshots go to Dart as "networkChanged". onDestroy unregisters the monitor's
 * callbacks, answers any pending permission reply with false and shuts down the background pool.
 */
package pro.dorsavo.dorsavo_app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import unnamed.BaseActivity;
import unnamed.BinaryMessenger;
import unnamed.MethodChannel;
import unnamed.ConfigReader;
import unnamed.ConnectFromTileCallback;
import unnamed.DaemonThreadFactory;
import unnamed.LaunchActions;
import unnamed.MainActivityFieldSetter;
import unnamed.NetworkMonitor;
import unnamed.NetworkProbe;
import unnamed.ChannelReply;
import unnamed.Producer;
import unnamed.ProducerTask;
import unnamed.FallbackReply;
import unnamed.MultiTypeHandler;
import unnamed.ArrayUtils;
import unnamed.WidgetContext;
import unnamed.WidgetRefreshTask;

public final class MainActivity extends BaseActivity {
    public MethodChannel channel;

    /** Пул фоновых задач активити. */
    public final ExecutorService executor =
            Executors.newFixedThreadPool(8, new DaemonThreadFactory(6));
    /**
     * This main-looper handler is passed to NetworkMonitor in configureFlutterEngine.
     */
    public final Handler mainHandler =
            new Handler(Looper.getMainLooper());

    /**
     * These three fields are written by onCreate only when the launch is fresh; a relaunch from
     * history or a restored instance leaves them unchanged.
     */
    public String pendingLink;
    public boolean connectFromTile;
    public String pendingLaunchAction;

    public static final Set<String> allowedSchemes = ArrayUtils.setOf(new String[]{"http", "https", "tg", "mailto", "market"});
    /**
     * This is the reply waiting for permission request 1001. It is cleared before being completed
     * and is answered with false in onDestroy if still pending.
     */
    public ChannelReply permissionCallback;
    public NetworkMonitor networkMonitor;

    /**
     * The method adds FLAG_ACTIVITY_NEW_TASK to the caller's own intent. It returns false only for
     * a missing handler or a SecurityException; other exceptions propagate.
     */
    public final boolean tryStartActivity(Intent intent) {
        try {
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    /**
     * Returns false instead of throwing when the pool rejects work, which happens once onDestroy
     * has called shutdown.
     */
    public final boolean runInBackground(Producer task) {
        try {
            executor.execute(new ProducerTask(task, 0));
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }

    /** Проверяет и гасит одноразовый токен запуска с плитки (действителен 2 минуты). */
    public final boolean consumeTileToken(Intent intent) {
        // The extra is removed before validation, so the same intent can never be checked twice,
        // whatever the outcome.
        String token;
        try {
            token = intent.getStringExtra("connect_from_tile");
            intent.removeExtra("connect_from_tile");
        } catch (RuntimeException e) {
            token = null;
        }
        boolean valid = false;
        if (token != null && !token.isEmpty()) {
            SharedPreferences prefs = getSharedPreferences("dorsavo_launch_token", MODE_PRIVATE);
            String saved = prefs.getString("token", null);
            long issuedAt = prefs.getLong("issuedAt", 0L);
            long now = System.currentTimeMillis();
            boolean equal;
            // Rejects a missing or empty saved token, an unset time, a clock earlier than the
            // issue time, and any age above 120000 ms. Example: with issuedAt 1,000,000 and now
            // 1,120,000 the age is 120,000, which is still accepted; one millisecond later it is
            // rejected.
            if (saved != null && !saved.isEmpty() && issuedAt > 0L && now >= issuedAt
                    && now - issuedAt <= 120000L) {
                Charset charset = StandardCharsets.UTF_8;
                // MessageDigest.isEqual compares the UTF-8 bytes without returning early at the
                // first byte that differs.
                equal = MessageDigest.isEqual(saved.getBytes(charset), token.getBytes(charset));
            } else {
                equal = false;
            }
            if (equal) {
                // A match deletes both keys, so each token works only once. A mismatch leaves the
                // stored token in place. apply writes the change asynchronously.
                prefs.edit().remove("token").remove("issuedAt").apply();
                valid = true;
            }
        }
        return valid;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // A smallest width of 600 dp or more (for example 800) allows any orientation. Below that
        // (for example 411), the activity is locked to portrait.
        int sw = getResources().getConfiguration().smallestScreenWidthDp;
        setRequestedOrientation(sw >= 600 ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        // Свежий запуск: без сохранённого состояния и не из списка недавних.
        boolean fresh = (savedInstanceState == null)
                && ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0);

        // The token is consumed even when the launch is not fresh, so a replayed intent cannot
        // reuse it.
        final boolean fromTile = consumeTileToken(getIntent());

        final String launchAction;
        {
            final Intent launch = getIntent();
            String raw = null;
            if (launch != null) {
                try {
                    raw = launch.getStringExtra("pro.dorsavo.dorsavo_app.extra.LAUNCH_ACTION");
                } catch (RuntimeException foreign) {
                    raw = null; // повреждённые extras
                }
                // The extra is removed whether or not reading succeeded, so later reads of the
                // intent find no action.
                launch.removeExtra("pro.dorsavo.dorsavo_app.extra.LAUNCH_ACTION");
            }
            // Only values in LaunchActions.ACTIONS are kept; anything else becomes null.
            launchAction = (raw != null && LaunchActions.ACTIONS.contains(raw)) ? raw : null;
        }

        if (fresh) {
            connectFromTile = fromTile;
            pendingLink = ConfigReader.readLink(getIntent());
            pendingLaunchAction = launchAction;
        }
        // The link is cleared on every launch, even though it is read only for fresh ones.
        ConfigReader.clearLink(getIntent());

    }

    /** Канал приложения и монитор сети; изменения сети уходят в Dart. */
    @Override public void configureFlutterEngine(BinaryMessenger messenger) {
        channel = new MethodChannel(messenger, "dorsavo/app");
        channel.setMethodCallHandler(new MultiTypeHandler(1, this));
        // The lambda reads the channel field when each snapshot arrives and passes no result
        // callback, so no reply from Dart is awaited.
        networkMonitor = new NetworkMonitor(this, mainHandler, snapshot -> channel.invokeMethod("networkChanged", snapshot, null));
    }

    @Override public void onDestroy() {
        // Снимаем сетевые колбэки и завершаем ожидающий запрос разрешения.
        NetworkMonitor monitor = networkMonitor;
        if (monitor != null) {
            ConnectivityManager cm = (ConnectivityManager) monitor.connectivityManager;
            NetworkProbe primary = (NetworkProbe) monitor.thirdInstance;
            // Each callback is unregistered in its own try block, so a failure on the first still
            // lets the second be removed. Both steps are skipped without a ConnectivityManager.
            if (primary != null && cm != null) {
                try {
                    cm.unregisterNetworkCallback(primary);
                } catch (RuntimeException e) {
                }
            }
            NetworkProbe secondary = (NetworkProbe) monitor.baseInstance;
            if (secondary != null && cm != null) {
                try {
                    cm.unregisterNetworkCallback(secondary);
                } catch (RuntimeException e) {
                }
            }
            // Nulling both references means a later pass finds nothing left to unregister.
            monitor.thirdInstance = null;
            monitor.baseInstance = null;
        }
        ChannelReply pending = permissionCallback;
        if (pending != null) {
            // Completing with false means the waiting caller gets an answer even though the
            // permission result can no longer arrive here.
            pending.complete(Boolean.FALSE);
        }
        permissionCallback = null;
        // shutdown lets queued tasks finish, but later runInBackground calls return false.
        executor.shutdown();
        super.onDestroy();
    }

    /** Новый интент в уже открытой активити: токен плитки, ссылка и действие запуска. */
    @Override public void onNewIntent(Intent intent) {
        intent.getClass();
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent from now on.
        setIntent(intent);
        // Unlike onCreate, each item here is handled whether or not the launch is fresh. With no
        // channel yet, the completion runs directly; otherwise it is sent to Dart with the
        // completion wrapped in FallbackReply.
        if (consumeTileToken(intent)) {
            final ConnectFromTileCallback complete = new ConnectFromTileCallback(this, 1);
            if (channel == null) {
                complete.invoke();
            } else {
                channel.invokeMethod("connectFromTile", null,
                        new FallbackReply(complete));
            }
        }
        final String link = ConfigReader.readLink(intent);
        // The link is cleared right after reading, so it is not delivered twice if this intent is
        // processed again.
        ConfigReader.clearLink(intent);
        if (link != null) {
            final MainActivityFieldSetter complete = new MainActivityFieldSetter(this, link, 0);
            if (channel == null) {
                complete.invoke();
            } else {
                channel.invokeMethod("importLink", link, new FallbackReply(complete));
            }
        }
        String action = null;
        try {
            action = intent.getStringExtra("pro.dorsavo.dorsavo_app.extra.LAUNCH_ACTION");
        } catch (RuntimeException foreign) {
            action = null; // повреждённые extras
        }
        intent.removeExtra("pro.dorsavo.dorsavo_app.extra.LAUNCH_ACTION");
        // This is the same whitelist as in onCreate; unknown actions are dropped silently.
        if (action != null && !LaunchActions.ACTIONS.contains(action)) action = null;
        if (action != null) {
            final MainActivityFieldSetter complete = new MainActivityFieldSetter(this, action, 1);
            if (channel == null) {
                complete.invoke();
            } else {
                channel.invokeMethod("launchAction", action,
                        new FallbackReply(complete));
            }
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissions.getClass();
        grantResults.getClass();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes, or a result with no reply waiting, get only the superclass handling
        // above.
        if (requestCode != 1001 || permissionCallback == null) return;
        // Сбрасываем поле до вызова колбэка.
        ChannelReply done = permissionCallback;
        permissionCallback = null;
        // The result is true only if at least one result exists and the first is granted. An empty
        // array, as for a cancelled request, gives false.
        done.complete(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Обновление виджета при возврате в приложение.
        final WidgetContext widgetContext = new WidgetContext(getApplicationContext(), false);
        try {
            // The refresh runs on ConnectWidget's shared single worker with no finisher, because
            // no broadcast is open here. A rejected task is ignored.
            ConnectWidget.worker.execute(new WidgetRefreshTask(13, widgetContext, null));
        } catch (RejectedExecutionException e) {
        }
    }
}
