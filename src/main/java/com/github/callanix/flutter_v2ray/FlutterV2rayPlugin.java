/*
 * Connects a Flutter method channel named "dorsavo/core" and an event stream to the VPN core
 * service, and answers each call asynchronously. onMethodCall sends work that touches the core or
 * its files to the single-thread io executor, so those calls run strictly in order. Diagnostics go
 * to the separate diagIo executor, and delay probes go to a shared thread pool. Results are posted
 * back through the main-looper handler. Status streaming uses a generation counter, listenGen,
 * together with a queue, so the initial state is emitted before any events that arrived while it
 * was being read. The VPN consent dialog's reply is held in pendingVpn until onActivityResult
 * arrives, and it is kept across configuration changes.
 */
package com.github.callanix.flutter_v2ray;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.VpnService;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.system.Os;
import android.system.OsConstants;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityAwarePlugin;
import unnamed.ActivityBinding;
import unnamed.ActivityBindingImpl;
import unnamed.AppHelpers;
import unnamed.BinaryMessenger;
import unnamed.MethodChannel;
import unnamed.MethodCallHandler;
import unnamed.MethodCall;
import unnamed.ChannelSink;
import unnamed.CommonUtils;
import unnamed.ContinuationChecker;
import unnamed.CoreEnvironment;
import unnamed.CoreProbeTask;
import unnamed.CoreReceiver;
import unnamed.CoreStatus;
import unnamed.CoreUtils;
import unnamed.CoreWatchdog;
import unnamed.CrashFileFilter;
import unnamed.DaemonLogger;
import unnamed.DataHolder;
import unnamed.DeviceProbe;
import unnamed.DnsProbe;
import unnamed.FlutterPluginBinding;
import unnamed.FlutterPlugin;
import unnamed.EventStream;
import unnamed.ExitInfoFormat;
import unnamed.FileComparator;
import unnamed.HeartbeatTask;
import unnamed.MeasureCallback;
import unnamed.MultiTypeHandler;
import unnamed.NotificationAccess;
import unnamed.Observer;
import unnamed.ProcessExits;
import unnamed.ProxyConfigUtils;
import unnamed.Reply;
import unnamed.ResultListener;
import unnamed.StatusSink;
import unnamed.Strings;
import unnamed.StringUtils;
import unnamed.VisibilityListener;
import unnamed.VisibilityTracker;
import unnamed.VpnCoreHelper;
import unnamed.VpnNotificationHelper;
import unnamed.VpnStateProbe;
import unnamed.OutputCollector;
import unnamed.XrayConfig;

/**
 * Мост Flutter↔ядро. Метод-канал dorsavo/core.
 * Работа с ядром и файлами — в фоновых исполнителях, ответы — на главном потоке.
 */
public class FlutterV2rayPlugin implements FlutterPlugin, ActivityAwarePlugin, MethodCallHandler, ResultListener {

    private static final String TAG = "DorsavoCore";
    /**
     * Request code that onActivityResult matches to recognise the consent dialog's result. For any
     * other code that method returns false, so other listeners can claim the result.
     */
    private static final int REQUEST_VPN = 23153;
    /** Предельная длина JSON-конфига, переданного в start. */
    private static final int MAX_REQUEST_CHARS = 4_000_000;
    /**
     * Public constant that is not read by the code in this class.
     */
    public static final long HEARTBEAT_MS = 4000;

    /**
     * Application context taken from the engine binding in onAttachedToEngine. Executor tasks and
     * probes read it, so no call that uses it can be served before the plugin is attached.
     */
    public Context app;
    /**
     * Null while no activity is attached. requestVpnPermission then falls back to the application
     * context and cannot show the system dialog.
     */
    private ActivityBinding activityBinding;
    /**
     * Gets its handler in onAttachedToEngine and loses it in onDetachedFromEngine, which stops
     * further method calls from reaching this instance.
     */
    private MethodChannel channel;
    /**
     * Status stream whose listen and cancel callbacks land in onListen and onCancel. emit writes
     * to it through the current sink.
     */
    private EventStream events;

    /** Однопоточный исполнитель для обращений к ядру: вызовы выполняются строго по очереди. */
    public final ExecutorService io = Executors.newSingleThreadExecutor(FlutterV2rayPlugin::newClientThread);
    /** Отдельный исполнитель для диагностики, чтобы она не ждала в очереди io. */
    private final ExecutorService diagIo = Executors.newSingleThreadExecutor(FlutterV2rayPlugin::newDiagThread);
    // Статусные события, пришедшие до доставки начального состояния подписчику.
    public List<CoreStatus> queued;
    /**
     * Current status subscriber, or null when nobody listens. heartbeatNow returns early on null,
     * and emit still records lastState but sends nothing.
     */
    public StatusSink sink;
    /**
     * Bumped by every onListen and every stopListening. A pending initial-status delivery carries
     * the value it was created with and is dropped if the value has moved on. For example,
     * onListen sets it to 1, a cancel makes it 2 and a new listen makes it 3, so a late delivery
     * for 1 emits nothing.
     */
    private long listenGen;
    /** Последнее отправленное состояние ядра. */
    private String lastState;
    /** Время (elapsedRealtime) отправки последнего события состояния. */
    private long lastEventAt;
    /** Ожидающие ответа замеры: requestId → колбэк завершения. Используется только в главном потоке. */
    public final Map<String, MeasureCallback> pendingMeasures = new HashMap<>();
    /** Приёмник результатов замера (регистрируется лениво в ensureMeasureReceiver). */
    private BroadcastReceiver measureReceiver;

    /**
     * Handler on the main looper. Background tasks post replies and emits through it, and the
     * pendingMeasures map and the listen state are only touched in callbacks it runs.
     */
    public final Handler main = new Handler(Looper.getMainLooper());
    /** Приёмник статуса от ядра (регистрируется в onListen, снимается в stopListening). */
    private BroadcastReceiver statusReceiver;
    /** Heartbeat статуса ядра. */
    public final Runnable heartbeat = new HeartbeatTask(0, this);

    /**
     * Set in onAttachedToActivity and torn down in onDetachedFromActivity, where it is
     * unregistered from the application's lifecycle callbacks.
     */
    private VisibilityTracker visibility;

    /**
     * Constant that is not read by the code in this class.
     */
    private static final long WATCHDOG_MS = 5000;


    /** Ожидающий ответ на запрос VPN-разрешения. */
    private Reply pendingVpn;

    /** Запись о старте UI-процесса; выполняется на diagIo при подключении к движку. */
    private static void initUiProcess(@NonNull Context context) {
        // Runs on diagIo, so logging, the exit-reason report and the request load stay off the
        // main thread. They also do not queue behind core calls on io. The value returned by
        // loadCoreRequest is not used here.
        DaemonLogger.logInfo(context,
                "приложение: UI-процесс запущен (pid " + android.os.Process.myPid() + ")");
        CommonUtils.reportAppExitReasons(context);
        CoreUtils.loadCoreRequest(context);
    }

    /**
     * A daemon thread does not keep the JVM alive, so a pending io task never holds the process
     * open on its own.
     */
    public static Thread newClientThread(Runnable r) {
        final Thread thread = new Thread(r, "dorsavo-core-client");
        thread.setDaemon(true);
        return thread;
    }

    /** Ошибка в Flutter: code+message, details=null; отправляется на главном потоке. */
    private void replyError(Reply reply, String code, String msg) {
        // Callers run on io or diagIo, so the error is posted to the main handler instead of being
        // sent from the worker thread. The details argument is always null.
        main.post(() -> reply.error(code, msg, null));
    }

    // ---- ядро: жизненный цикл ----

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // The crash handler is installed first, before any channel exists, and the same expression
        // stores the application context in the field.
        AppHelpers.installCrashHandler(this.app = binding.applicationContext, "app");
        final BinaryMessenger messenger = binding.binaryMessenger;
        (channel = new MethodChannel(messenger, "dorsavo/core")).setHandler(this);
        (events = new EventStream(messenger)).setHandler(this);
        // A local copy is captured so that the startup task uses the context from this attach.
        final Context app = this.app;
        diagIo.execute(() -> initUiProcess(app));
    }

    private void start(Object configObj, Reply reply) {
        // The whole of start, including the Map-to-JSON conversion, runs on io, so it is ordered
        // with stop, getState and the other io calls sent before and after it.
        io.execute(() -> startVpn(configObj, reply));
    }

    /**
     * Validation runs in order: the argument must be a Map, its JSON text at most
     * MAX_REQUEST_CHARS characters, and it must parse. Next comes the consent check, unless the
     * config is proxy-only, and then the hand-off to the service. Each failing step sends exactly
     * one error and returns, and only a full pass reaches the success reply.
     */
    private void startVpn(Object configObj, Reply reply) {
        String json;
        XrayConfig cfg;
        try {
            if (!(configObj instanceof Map)) {
                throw new IllegalArgumentException("аргументы start — не Map");
            }
            // The Map, including any nested maps and lists, is turned into JSON text. Its length
            // is counted in chars, so a 4,000,001-char config is rejected before any parsing.
            json = new JSONObject((Map<?, ?>) configObj).toString();
            if (json.length() > MAX_REQUEST_CHARS) {
                throw new IllegalArgumentException("конфиг слишком большой");
            }
            // Only IllegalArgumentException is caught here, so a parse failure reported that way
            // reaches Flutter as bad_config with the exception's message.
            cfg = XrayConfig.parse(json);
        } catch (IllegalArgumentException e) {
            replyError(reply, "bad_config", e.getMessage());
            return;
        }
        // Без разрешения на VPN сервис не запустить; UI ведёт на requestVpnPermission.
        if (!cfg.proxyOnly && VpnService.prepare(app) != null) {
            replyError(reply, "no_permission", "Нет разрешения на VPN");
            return;
        }
        try {
            // An IOException is reported as a failure to hand the config to the service. A
            // RuntimeException is reported as Android refusing to start it, with its message
            // passed through sanitizeForLog with a limit of 400.
            VpnCoreHelper.startCore(app, json);
        } catch (IOException e) {
            Log.w(TAG, "start: request file: " + e.getMessage());
            replyError(reply, "failed",
                    "Не удалось передать конфиг VPN-сервису (нет места?)");
            return;
        } catch (RuntimeException e) {
            Log.w(TAG, "start failed: " + e);
            replyError(reply, "failed", "Android не дал запустить VPN-сервис: "
                    + CommonUtils.sanitizeForLog(400, String.valueOf(e.getMessage())));
            return;
        }

        // Success is sent only after startCore returned without throwing.
        main.post(() -> reply.success(null));
    }

    private void stop(@NonNull Reply reply) {
        // Reached through io from onMethodCall, so the stop is ordered after any earlier start,
        // and the stop reason passed is "user".
        VpnCoreHelper.stopCore(app, "user");
        main.post(() -> reply.success(null));
    }

    /**
     * Teardown order matters: clearing the handlers first stops new calls, and stopListening drops
     * the subscriber and the status receiver. Each pending measurement is then answered with -1,
     * and only then are the executors shut down. After shutdown, execute throws
     * RejectedExecutionException. diag catches that, while the other execute calls do not.
     */
    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setHandler(null);
        events.setHandler(null);
        stopListening();
        // Снять приёмник замеров; ожидающие замеры завершаются с -1.
        if (measureReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, which is the case ignored below.
                app.unregisterReceiver(measureReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        measureReceiver = null;
        // Callers waiting on measureConnectedDelay get -1 instead of no answer. The delayed
        // timeout runnables later find the map empty and do nothing.
        for (MeasureCallback done : pendingMeasures.values()) {
            done.complete(-1L);
        }
        pendingMeasures.clear();
        // shutdown lets tasks already queued run to the end but accepts no new ones.
        io.shutdown();
        diagIo.shutdown();
    }

    private void stopListening() {
        // The generation is bumped before anything else, so an initial-status delivery already
        // posted to main sees a changed listenGen and is dropped.
        listenGen++;
        queued = null;
        sink = null;
        if (statusReceiver != null) {
            try {
                app.unregisterReceiver(statusReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        statusReceiver = null;
        // Removes every pending heartbeat post, including delayed ones, so no heartbeat runs once
        // nobody listens.
        main.removeCallbacks(heartbeat);
    }

    // ---- диагностика ----

    /** Текущее состояние ядра. */
    private void replyCoreStatus(Reply reply) {
        // Called on io, so resolveStatus never runs on the main thread. The status is turned into
        // a map inside the posted runnable.
        final CoreStatus status = VpnCoreHelper.resolveStatus(app);
        main.post(() -> reply.success(status.toMap()));
    }

    /** appInbound: локальный HTTP-вход запущенного ядра (порт и логин/пароль). */
    private void replyAppInbound(Reply reply) {
        final Map<String, Object> map = appInbound();
        main.post(() -> reply.success(map));
    }

    /**
     * Порт и учётные данные локального HTTP-входа ядра. null, если ядро не активно
     * или данные запроса нельзя отнести к текущему состоянию.
     */
    @Nullable
    private Map<String, Object> appInbound() {
        // Returns credentials only when all of these hold: the status is active and reports
        // appInPort, and the saved request holds an HTTP inbound. That inbound's first account
        // must have a non-empty user and pass, its port must be in 1..65535 and equal appInPort,
        // and the request's serverId must match the status serverId unless the status has none.
        final CoreStatus st = VpnCoreHelper.resolveStatus(app);
        if (!StringUtils.isActive(st.state)
                || st.appInPort == null) {
            return null;
        }
        final String raw = CoreUtils.loadCoreRequest(app);
        Map<String, Object> credentials = null;
        if (raw != null) {
            try {
                // The saved request is a JSON object whose "config" field holds the core config as
                // a string, so it is parsed twice: once for the request and again for the config.
                final JSONObject inbound = ProxyConfigUtils.findHttpInbound(
                        new JSONObject(new JSONObject(raw).getString("config")));
                if (inbound != null) {
                    final JSONObject settings = inbound.optJSONObject("settings");
                    final JSONArray accounts = settings == null ? null : settings.optJSONArray("accounts");
                    // Only the first entry of "accounts" is read. An empty array or a non-object
                    // entry gives a null account and thus empty user and pass.
                    final JSONObject account = accounts == null ? null : accounts.optJSONObject(0);
                    final int portNumber = inbound.optInt("port", -1);
                    final String user = account == null ? "" : account.optString("user", "");
                    final String pass = account == null ? "" : account.optString("pass", "");
                    // A missing port defaults to -1 and fails here, as do 0 and 70000. For
                    // example, a port of 1080 with user "u" and pass "p" yields a three-entry map.
                    if (portNumber >= 1 && portNumber <= 65535 && !user.isEmpty() && !pass.isEmpty()) {
                        credentials = new HashMap<>();
                        credentials.put("port", portNumber);
                        credentials.put("user", user);
                        credentials.put("pass", pass);
                    }
                }
            } catch (JSONException | RuntimeException e) {
                // Any parse failure or missing key ("config" is read with getString, which throws)
                // leaves no credentials, so the method returns null.
                credentials = null;
            }
        }
        // The reported port is compared with equals against the Integer stored in the map. For
        // example, appInPort 10809 with an inbound on 10809 continues, and 10810 returns null.
        if (credentials == null || !st.appInPort.equals(credentials.get("port"))) {
            return null;
        }
        // serverId запроса должен совпасть с тем, что сообщает ядро.
        try {
            // raw is non-null here because credentials can only be set when raw was read. A
            // request without serverId yields "", which matches no non-empty status serverId.
            String expected = new JSONObject(raw).optString("serverId", "");
            return st.serverId == null || st.serverId.equals(expected) ? credentials : null;
        } catch (JSONException ignored) {
            return null;
        }
    }

    /**
     * Called from onMethodCall. When diagIo has been shut down, execute throws, and the error is
     * sent directly from the calling thread instead of being posted.
     */
    private void diag(Reply reply, Callable<Map<String, Object>> work) {
        try {
            diagIo.execute(() -> runDiagnostics(work, reply));
        } catch (RejectedExecutionException e) {
            reply.error("failed", "диагностика недоступна", null);
        }
    }

    /**
     * Same daemon setup as newClientThread, with its own name so diagnostics threads can be told
     * apart.
     */
    public static Thread newDiagThread(Runnable r) {
        final Thread thread = new Thread(r, "dorsavo-core-diag");
        thread.setDaemon(true);
        return thread;
    }

    /** Выполняет диагностическую задачу на diagIo; ответ или ошибка уходят на главном потоке. */
    private void runDiagnostics(Callable<Map<String, Object>> work, Reply reply) {
        // Catches Throwable, Errors included, so a diagnostic that fails in any way still gets one
        // reply. Only the exception's simple class name is sent, never its message.
        try {
            final Map<String, Object> result = work.call();
            main.post(() -> reply.success(result));
        } catch (Throwable t) {
            replyError(reply, "failed", "диагностика: "
                    + t.getClass().getSimpleName());
        }
    }

    // ---- замер / debugInfo / debugLogs / файлы аварий ----

    /** Замер задержки через уже запущенный VPN-сервис. */
    private void measureConnectedDelay(String url, int timeoutMs, MeasureCallback done) {
        // The pid lookup runs on io, behind any start or stop already queued there.
        io.execute(() -> dispatchMeasure(url, timeoutMs, done));
    }

    /** Нет процесса VPN-сервиса — сразу -1, иначе запрос уходит из главного потока. */
    private void dispatchMeasure(String url, int timeoutMs, MeasureCallback done) {
        // A negative pid means no VPN service process was found, so the callback completes with -1
        // at once and no broadcast is sent.
        if (VpnCoreHelper.findVpnServicePid(app) < 0) {
            done.complete(-1L);
            return;
        }
        // The rest runs on main, because pendingMeasures is only touched there.
        main.post(() -> sendMeasureRequest(url, timeoutMs, done));
    }

    /** Регистрирует ожидающий замер и шлёт широковещательную команду measure. Только главный поток. */
    private void sendMeasureRequest(String url, int timeoutMs, MeasureCallback done) {
        // The receiver is ensured before the broadcast, so a result cannot arrive before anyone
        // listens for it.
        ensureMeasureReceiver();
        // A random id ties the broadcast's answer to this request's callback in pendingMeasures.
        final String requestId = UUID.randomUUID().toString();
        // The fallback fires at timeoutMs plus 1500 ms. For example, a 5000 ms probe gives up at
        // 6500 ms, and completeMeasure does nothing if the entry was already removed.
        pendingMeasures.put(requestId, done);
        // Нет ответа за timeoutMs + 1.5 с — замер завершается с -1.
        main.postDelayed(() -> completeMeasure(requestId), timeoutMs + 1500L);

        // Command broadcast with the request id, target URL and timeout as extras. The action name
        // comes from StringUtils.commandAction.
        final Intent req = new Intent(StringUtils.commandAction(app))
                .putExtra("cmd", "measure")
                .putExtra("requestId", requestId)
                .putExtra("url", url)
                .putExtra("timeoutMs", timeoutMs);
        // setPackage limits delivery to receivers inside this app's own package.
        req.setPackage(app.getPackageName());
        app.sendBroadcast(req);
    }

    /** Ленивая регистрация приёмника результатов замера. */
    private void ensureMeasureReceiver() {
        // Registered once, on the action made of the package name plus ".core.MEASURE_RESULT", and
        // kept until onDetachedFromEngine unregisters it.
        if (measureReceiver != null) {
            return;
        }
        measureReceiver = new CoreReceiver(this, 0);
        StringUtils.registerReceiver(
                app,
                measureReceiver,
                new IntentFilter(app.getPackageName() + ".core.MEASURE_RESULT"),
                null);
    }

    /** Таймаут замера: если ответ ещё не пришёл, завершить с -1. */
    public void completeMeasure(String requestId) {
        // The remove-then-complete order means this path completes a callback at most once. A
        // second call for the same id finds nothing.
        final MeasureCallback done = pendingMeasures.remove(requestId);
        if (done != null) {
            done.complete(-1L);
        }
    }

    /** Итог measureDelayResult: отвечает один раз, ошибка — ms=-1 и текст err. */
    private void replyMeasureResult(AtomicBoolean finished, Reply reply, long ms, String err) {
        // The compareAndSet lets only the first callback invocation reply, so a probe that reports
        // twice cannot answer the channel twice.
        if (!finished.compareAndSet(false, true)) {
            return;
        }
        final HashMap<String, Object> map = new HashMap<>();
        // Every negative value is sent as -1. For example, ms=-3 with err null becomes {ms:-1,
        // err:"unknown error"}, and ms=120 with err "x" becomes {ms:120, err:null}.
        map.put("ms", ms < 0L ? -1L : ms);
        if (ms < 0L) {
            if (err == null) {
                err = "unknown error";
            }
        } else {
            err = null;
        }
        map.put("err", err);
        main.post(() -> reply.success(map));
    }

    /** debugInfo: сведения об устройстве, сети и приложении; сбои отдельных пунктов собираются в "_errors". */
    @SuppressWarnings("unchecked")
    public Map<String, Object> buildDeviceInfo() {
        // Runs on diagIo. Each field is read in its own try, so one failing API leaves that key
        // null and adds "key: ExceptionName" to the error list while the rest still get filled.
        // Some keys are delegated to info.record with probe objects, and the list ends up joined
        // in "_errors".
        final DataHolder info = new DataHolder(
                app.getApplicationContext() != null ? app.getApplicationContext() : app, 10);
        // The owner, values and aux of the holder are used as the context, the result map and the
        // error list for the rest of the method.
        final Context ctx = (Context) info.owner;
        final HashMap<String, Object> values = (HashMap<String, Object>) info.values;
        final ArrayList<String> errors = (ArrayList<String>) info.aux;
        try {
            values.put("manufacturer", Build.MANUFACTURER);
        } catch (Throwable e) {
            errors.add(Strings.recordFailure(values, "manufacturer", null, e, "manufacturer: "));
        }
        try {
            values.put("brand", Build.BRAND);
        } catch (Throwable e) {
            errors.add(Strings.recordFailure(values, "brand", null, e, "brand: "));
        }
        try {
            values.put("model", Build.MODEL);
        } catch (Throwable e) {
            errors.add(Strings.recordFailure(values, "model", null, e, "model: "));
        }
        try {
            values.put("device", Build.DEVICE);
        } catch (Throwable e) {
            errors.add(Strings.recordFailure(values, "device", null, e, "device: "));
        }
        try {
            values.put("product", Build.PRODUCT);
        } catch (Throwable e) {
            errors.add(Strings.recordFailure(values, "product", null, e, "product: "));
        }
        try {
            values.put("hardware", Build.HARDWARE);
        } catch (Throwable e) {
            errors.add(Strings.recordFailure(values, "hardware", null, e, "hardware: "));
        }
        try {
            values.put("sdkInt", Build.VERSION.SDK_INT);
        } catch (Throwable e) {
            errors.add(Strings.recordFailure(values, "sdkInt", null, e, "sdkInt: "));
        }
        try {
            values.put("release", Build.VERSION.RELEASE);
        } catch (Throwable e) {
            errors.add(Strings.recordFailure(values, "release", null, e, "release: "));
        }
        try {
            values.put("securityPatch", Build.VERSION.SECURITY_PATCH);
        } catch (Throwable e) {
            errors.add(Strings.recordFailure(values, "securityPatch", null, e, "securityPatch: "));
        }
        try {
            values.put("abis", TextUtils.join(",", Build.SUPPORTED_ABIS));
        } catch (Throwable e) {
            errors.add(Strings.recordFailure(values, "abis", null, e, "abis: "));
        }
        try {
            values.put("appAbi", ContinuationChecker.appAbi(ctx));
        } catch (Throwable e) {
            errors.add(Strings.recordFailure(values, "appAbi", null, e, "appAbi: "));
        }
        info.record("abiTranslated", new DeviceProbe(info, 1));
        try {
            values.put("kernel", System.getProperty("os.version"));
        } catch (Throwable e) {
            errors.add(Strings.recordFailure(values, "kernel", null, e, "kernel: "));
        }
        try {
            values.put("pageSize", Os.sysconf(OsConstants._SC_PAGESIZE));
        } catch (Throwable e) {
            errors.add(Strings.recordFailure(values, "pageSize", null, e, "pageSize: "));
        }
        // A null ActivityManager is absorbed by the try around getMemoryInfo, which then records
        // memoryInfo and leaves mem null. The three RAM fields follow as null.
        final ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mem;
        try {
            mem = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mem);
        } catch (Throwable e) {
            errors.add("memoryInfo: ".concat(e.getClass().getSimpleName()));
            mem = null;
        }
        try {
            // Bytes are divided by 1048576 to give MiB, truncating. For example, 3,221,225,472
            // bytes becomes 3072.
            values.put("ramTotalMb", mem == null ? null : Long.valueOf(mem.totalMem / 1048576L));
        } catch (Throwable e) {
            values.put("ramTotalMb", null);
            errors.add("ramTotalMb: " + e.getClass().getSimpleName());
        }
        try {
            values.put("ramAvailMb", mem == null ? null : Long.valueOf(mem.availMem / 1048576L));
        } catch (Throwable e) {
            values.put("ramAvailMb", null);
            errors.add("ramAvailMb: " + e.getClass().getSimpleName());
        }
        try {
            values.put("lowMemoryNow", mem == null ? null : Boolean.valueOf(mem.lowMemory));
        } catch (Throwable e) {
            values.put("lowMemoryNow", null);
            errors.add("lowMemoryNow: " + e.getClass().getSimpleName());
        }
        try {
            values.put("lowRam", am.isLowRamDevice());
        } catch (Throwable e) {
            errors.add(Strings.recordFailure(values, "lowRam", null, e, "lowRam: "));
        }
        try {
            values.put("locale", Locale.getDefault().toLanguageTag());
        } catch (Throwable e) {
            errors.add(Strings.recordFailure(values, "locale", null, e, "locale: "));
        }
        try {
            values.put("timeZone", TimeZone.getDefault().getID());
        } catch (Throwable e) {
            errors.add(Strings.recordFailure(values, "timeZone", null, e, "timeZone: "));
        }
        try {
            // Whole minutes since boot, truncated. For example, 125,000 ms becomes 2.
            values.put("uptimeMin", SystemClock.elapsedRealtime() / 60000L);
        } catch (Throwable e) {
            values.put("uptimeMin", null);
            errors.add("uptimeMin: " + e.getClass().getSimpleName());
        }
        final BatteryManager battery = (BatteryManager) ctx.getSystemService(Context.BATTERY_SERVICE);
        try {
            // getIntProperty returns Integer.MIN_VALUE when the property is unsupported. That
            // value, and any other negative one, is stored as null.
            final int capacity = battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            values.put("batteryPct",
                    capacity != Integer.MIN_VALUE && capacity >= 0 ? Integer.valueOf(capacity) : null);
        } catch (Throwable e) {
            values.put("batteryPct", null);
            errors.add("batteryPct: " + e.getClass().getSimpleName());
        }
        try {
            values.put("charging", battery.isCharging());
        } catch (Throwable e) {
            errors.add(Strings.recordFailure(values, "charging", null, e, "charging: "));
        }
        final PowerManager power = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        try {
            values.put("powerSave", power.isPowerSaveMode());
        } catch (Throwable e) {
            errors.add(Strings.recordFailure(values, "powerSave", null, e, "powerSave: "));
        }
        try {
            values.put("ignoringBatteryOpt", power.isIgnoringBatteryOptimizations(ctx.getPackageName()));
        } catch (Throwable e) {
            values.put("ignoringBatteryOpt", null);
            errors.add("ignoringBatteryOpt: " + e.getClass().getSimpleName());
        }
        try {
            values.put("deviceIdle", power.isDeviceIdleMode());
        } catch (Throwable e) {
            errors.add(Strings.recordFailure(values, "deviceIdle", null, e, "deviceIdle: "));
        }
        try {
            values.put("interactive", power.isInteractive());
        } catch (Throwable e) {
            errors.add(Strings.recordFailure(values, "interactive", null, e, "interactive: "));
        }
        final ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // isBackgroundRestricted exists from API 28 (P) on. Older devices get null without an
            // error entry.
            values.put("backgroundRestricted",
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Boolean.valueOf(activityManager.isBackgroundRestricted()) : null);
        } catch (Throwable e) {
            values.put("backgroundRestricted", null);
            errors.add("backgroundRestricted: " + e.getClass().getSimpleName());
        }
        info.record("standbyBucket", new DeviceProbe(info, 0));
        try {
            values.put("notificationsEnabled", new NotificationAccess(ctx).manager.areNotificationsEnabled());
        } catch (Throwable e) {
            values.put("notificationsEnabled", null);
            errors.add("notificationsEnabled: " + e.getClass().getSimpleName());
        }
        final NotificationManager notifications =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Reads the importance of the two notification channels, "connect_vpn_status" and
            // "connect_vpn_alerts". A failure is recorded under each key.
            values.put("notifChannelImportance", DataHolder.channelImportance(notifications, "connect_vpn_status"));
        } catch (Throwable e) {
            errors.add(Strings.recordFailure(values, "notifChannelImportance", null, e, "notifChannelImportance: "));
        }
        try {
            values.put("alertChannelImportance", DataHolder.channelImportance(notifications, "connect_vpn_alerts"));
        } catch (Throwable e) {
            errors.add(Strings.recordFailure(values, "alertChannelImportance", null, e, "alertChannelImportance: "));
        }
        try {
            // True only when prepare returns null, meaning VPN consent is already granted.
            values.put("vpnPermission", VpnService.prepare(ctx) == null);
        } catch (Throwable e) {
            values.put("vpnPermission", null);
            errors.add("vpnPermission: " + e.getClass().getSimpleName());
        }
        try {
            values.put("daemonRunning", VpnCoreHelper.findVpnServicePid(ctx) >= 0);
        } catch (Throwable e) {
            values.put("daemonRunning", null);
            errors.add("daemonRunning: " + e.getClass().getSimpleName());
        }
        CoreStatus status;
        try {
            // If the state file cannot be loaded, an empty CoreStatus is used so the three
            // VPN-state probes below still run.
            status = CoreUtils.loadCoreState(ctx);
        } catch (RuntimeException e) {
            status = new CoreStatus();
        }
        info.record("alwaysOnApp", new VpnStateProbe(info, status, 2));
        info.record("lockdown", new VpnStateProbe(info, status, 0));
        info.record("alwaysOnSource", new VpnStateProbe(info, status, 1));
        final ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager only netType is set, to "none". The vpnActive, metered and
        // DNS keys are then left out of the map, not set to null.
        if (cm == null) {
            values.put("netType", "none");
        } else {
            Network active = null;
            NetworkCapabilities activeCaps;
            try {
                // If getNetworkCapabilities throws after getActiveNetwork succeeded, active stays
                // set while activeCaps is null. The choice below then falls back to the network
                // found in the scan.
                active = cm.getActiveNetwork();
                activeCaps = active == null ? null : cm.getNetworkCapabilities(active);
            } catch (RuntimeException e) {
                errors.add("activeNetwork: ".concat(e.getClass().getSimpleName()));
                activeCaps = null;
            }
            boolean daemonRunning;
            try {
                // Queried again, separately from the daemonRunning key, so that a failure here
                // only makes the loop treat the core as stopped.
                daemonRunning = VpnCoreHelper.findVpnServicePid(ctx) >= 0;
            } catch (RuntimeException e) {
                daemonRunning = false;
            }
            // Обход всех сетей: есть ли VPN, чужой ли он, и лучшая не-VPN сеть с интернетом
            // (проверенная предпочтительнее непроверенной).
            boolean vpnActive = false;
            // Three-state result: FALSE when no foreign VPN is seen, TRUE when one is, and null
            // when the owner cannot be told.
            Boolean otherVpn = Boolean.FALSE;
            Network best = null;
            NetworkCapabilities bestCaps = null;
            try {
                // A non-VPN network with internet replaces the current best only when no best
                // exists yet or when it is validated and the best is not. For example, A
                // (internet, unvalidated) then B (validated) then C (validated) ends with B.
                for (Network network : cm.getAllNetworks()) {
                    final NetworkCapabilities caps = cm.getNetworkCapabilities(network);
                    if (caps == null) {
                        continue;
                    }
                    if (!caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                && (bestCaps == null
                                || !bestCaps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                                && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED))) {
                            best = network;
                            bestCaps = caps;
                        }
                        continue;
                    }
                    vpnActive = true;
                    // On API 30 and up, the VPN's owner uid is compared with this app's uid. Below
                    // that, a VPN seen while the core process is not running counts as foreign.
                    // While the core runs, the result drops to null unless an earlier network
                    // already set it TRUE.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (caps.getOwnerUid() != android.os.Process.myUid()) {
                            otherVpn = Boolean.TRUE;
                        }
                    } else if (!daemonRunning) {
                        otherVpn = Boolean.TRUE;
                    } else if (Boolean.FALSE.equals(otherVpn)) {
                        // До API 30 владельца VPN не узнать: при запущенном ядре — неизвестно.
                        otherVpn = null;
                    }
                }
            } catch (RuntimeException e) {
                // If the scan fails partway, the values gathered up to that point are still
                // written below.
                errors.add("allNetworks: ".concat(e.getClass().getSimpleName()));
            }
            values.put("vpnActive", vpnActive);
            values.put("otherVpnActive", otherVpn);
            // Активная не-VPN сеть важнее найденной в обходе.
            Network chosen = best;
            // The active network wins when its capabilities are known and it is not a VPN.
            // Otherwise the best network from the scan is used.
            if (activeCaps != null && !activeCaps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                chosen = active;
            }
            // The capabilities always follow the chosen network: those of the active one when it
            // was chosen, those of the scan's best otherwise.
            NetworkCapabilities caps = activeCaps;
            if (chosen != active) {
                caps = bestCaps;
            }
            // Transports are tested in a fixed order, VPN, Wi-Fi, cellular, ethernet, so a network
            // with several transports reports the first match. Null capabilities give "none".
            values.put("netType",
                    caps != null
                    ? caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ? "vpn"
                    : caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? "wifi"
                    : caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "cellular"
                    : caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ? "ethernet" : "other"
                    : "none");
            // metered is true when the network lacks NOT_METERED. Without chosen capabilities all
            // three keys are set to null.
            if (caps != null) {
                try {
                    values.put("metered", !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED));
                } catch (Throwable e) {
                    values.put("metered", null);
                    errors.add("metered: " + e.getClass().getSimpleName());
                }
                try {
                    values.put("validated", caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
                } catch (Throwable e) {
                    values.put("validated", null);
                    errors.add("validated: " + e.getClass().getSimpleName());
                }
                try {
                    values.put("captivePortal", caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL));
                } catch (Throwable e) {
                    values.put("captivePortal", null);
                    errors.add("captivePortal: " + e.getClass().getSimpleName());
                }
            } else {
                values.put("metered", null);
                values.put("validated", null);
                values.put("captivePortal", null);
            }
            try {
                // Stores the raw integer status from getRestrictBackgroundStatus, not a boolean.
                values.put("dataSaver", cm.getRestrictBackgroundStatus());
            } catch (Throwable e) {
                errors.add(Strings.recordFailure(values, "dataSaver", null, e, "dataSaver: "));
            }
            LinkProperties linkProperties;
            // With no chosen network, null link properties are passed to both DNS probes.
            if (chosen != null) {
                try {
                    linkProperties = cm.getLinkProperties(chosen);
                } catch (RuntimeException e) {
                    errors.add("linkProperties: ".concat(e.getClass().getSimpleName()));
                    linkProperties = null;
                }
            } else {
                linkProperties = null;
            }
            info.record("privateDnsMode", new DnsProbe(info, linkProperties, 0));
            info.record("privateDnsHost", new DnsProbe(info, linkProperties, 1));
        }
        final PackageManager packageManager = ctx.getPackageManager();
        final String packageName = ctx.getPackageName();
        PackageInfo packageInfo;
        try {
            // A missing package or a failing call leaves packageInfo null, so appVersion and the
            // two install times become null while buildNumber still goes through record.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            errors.add("packageInfo: ".concat(e.getClass().getSimpleName()));
            packageInfo = null;
        }
        try {
            values.put("appVersion", packageInfo == null ? null : packageInfo.versionName);
        } catch (Throwable e) {
            errors.add(Strings.recordFailure(values, "appVersion", null, e, "appVersion: "));
        }
        info.record("buildNumber", new MultiTypeHandler(7, packageInfo));
        try {
            values.put("firstInstallMs", packageInfo == null ? null : Long.valueOf(packageInfo.firstInstallTime));
        } catch (Throwable e) {
            values.put("firstInstallMs", null);
            errors.add("firstInstallMs: " + e.getClass().getSimpleName());
        }
        try {
            values.put("lastUpdateMs", packageInfo == null ? null : Long.valueOf(packageInfo.lastUpdateTime));
        } catch (Throwable e) {
            values.put("lastUpdateMs", null);
            errors.add("lastUpdateMs: " + e.getClass().getSimpleName());
        }
        try {
            values.put("targetSdk", ctx.getApplicationInfo().targetSdkVersion);
        } catch (Throwable e) {
            values.put("targetSdk", null);
            errors.add("targetSdk: " + e.getClass().getSimpleName());
        }
        info.record("installer", new Observer(2, packageManager, packageName));
        try {
            // Fixed string, the same value the coreVersion method returns.
            values.put("coreVersion", "Xray 26.10.21");
        } catch (Throwable e) {
            errors.add(Strings.recordFailure(values, "coreVersion", null, e, "coreVersion: "));
        }
        // Every recorded failure is joined with "; ", and an empty list gives null.
        values.put("_errors", errors.isEmpty() ? null : TextUtils.join("; ", errors));
        return values;
    }

    /** debugLogs: хвосты логов ядра, logcat и файл состояния; only == null — все разделы. */
    private Map<String, Object> collectLogs(int perLimit, int daemonLimit, Set<String> only) {
        // Each section is read only when matchesFilter accepts its name, and a read failure
        // becomes a placeholder text instead of failing the whole call. The daemon log uses
        // daemonLimit and readTail. The core and access logs use perLimit and readLogTail, each
        // given the backup file before the live one.
        final File logs = CoreUtils.logsDir(app.getFilesDir());
        final File dLog = new File(logs, "daemon.log");
        final File xLog = new File(logs, "xray.log");
        final File aLog = new File(logs, "xray-access.log");
        final Map<String, Object> sections = new HashMap<>();
        if (VpnCoreHelper.matchesFilter("daemon", only)) {
            String text;
            try {
                text = CoreUtils.readTail(daemonLimit, CoreUtils.backupFile(dLog), dLog);
            } catch (Throwable t) {
                text = "<не прочитан: " + t.getClass().getSimpleName() + ">";
            }
            sections.put("daemon", text);
        }
        if (VpnCoreHelper.matchesFilter("xray", only)) {
            String text;
            try {
                text = CoreUtils.readLogTail(perLimit, CoreUtils.backupFile(xLog), xLog);
            } catch (Throwable t) {
                text = "<не прочитан: " + t.getClass().getSimpleName() + ">";
            }
            sections.put("xray", text);
        }
        if (VpnCoreHelper.matchesFilter("access", only)) {
            String text;
            try {
                text = CoreUtils.readLogTail(perLimit, CoreUtils.backupFile(aLog), aLog);
            } catch (Throwable t) {
                text = "<не прочитан: " + t.getClass().getSimpleName() + ">";
            }
            sections.put("access", text);
        }
        if (VpnCoreHelper.matchesFilter("logcat", only)) {
            String text;
            try {
                // Последние 3000 строк logcat; вывод ограничен perLimit байт, процесс — 5 с.
                final int lineCount = 3000;
                // logcat with -d dumps the buffer and exits, and -t 3000 keeps the last 3000 lines
                // in threadtime format. runProcess is given a 5000 ms limit and perLimit as the
                // output cap.
                final OutputCollector run = AppHelpers.runProcess(5000L,
                        perLimit, new String[]{"logcat", "-d", "-v", "threadtime", "-t", String.valueOf(lineCount)});
                // A null result means logcat could not be run. The tail flag is true when the
                // process wrote more than the buffer holds, i.e. the output was cut.
                text = run == null ? "<logcat недоступен>"
                        // Второй аргумент — признак обрезанного вывода.
                        : CoreUtils.decodeUtf8Tail(run.content(), run.totalLength > ((byte[]) run.buffer).length);
            } catch (Throwable t) {
                text = "<не прочитан: " + t.getClass().getSimpleName() + ">";
            }
            sections.put("logcat", text);
        }
        if (VpnCoreHelper.matchesFilter("state", only)) {
            String text;
            try {
                final File stateFile = new File(app.getFilesDir(), "core_state.json");
                text = CoreUtils.readText(stateFile);
                // If readText returns null, the state section is an empty string, not a
                // placeholder.
                if (text == null) {
                    text = "";
                }
            } catch (Throwable t) {
                text = "<не прочитан: " + t.getClass().getSimpleName() + ">";
            }
            sections.put("state", text);
        }
        return sections;
    }

    /** Файлы аварий: содержимое отдаётся, сами файлы удаляются. */
    public Map<String, Object> listCrashFiles() {
        // Lists matching files in the logs directory and sorts them with FileComparator(0). Each
        // file is read and then deleted whether or not it could be read, so a file is returned at
        // most once.
        Map<String, Object> result = new HashMap<>();
        final File dir = CoreUtils.logsDir(this.app.getFilesDir());
        final List<Map<String, Object>> files = new ArrayList<>();
        final File[] listed = dir.listFiles(new CrashFileFilter());
        // null — каталог недоступен или его нет.
        final File[] crashFiles = listed == null ? new File[0] : listed;
        Arrays.sort(crashFiles, new FileComparator(0));
        for (File crashFile : crashFiles) {
            try {
                final byte[] bytes = AppHelpers.readHead(crashFile);
                final String base = crashFile.getName();
                // Strips the "crash-" prefix and ".log" suffix. For example,
                // "crash-core-12345.log" gives proc "core" and timestamp 12345, while
                // "crash-main.log" gives proc "main" and timestamp 0.
                final String tag = base.substring("crash-".length(), base.length() - ".log".length());
                // Имя вида <proc>-<ts>; без дефиса весь тег — proc, timestamp = 0.
                final int sep = tag.lastIndexOf('-');
                // sep > 0 rather than >= 0, so a tag starting with a dash is kept whole as proc. A
                // non-numeric part after the last dash leaves the timestamp at 0.
                final Map<String, Object> entry = new HashMap<>();
                entry.put("file", base);
                entry.put("proc", sep > 0 ? tag.substring(0, sep) : tag);
                long ms = 0;
                if (sep > 0) {
                    final String ts = tag.substring(sep + 1);
                    try {
                        ms = Long.parseLong(ts);
                    } catch (NumberFormatException ignored) {
                    }
                }
                entry.put("timestamp", ms);
                entry.put("text", new String(bytes, StandardCharsets.UTF_8));
                files.add(entry);
            } catch (IOException | RuntimeException ignored) {
                // нечитаемый файл пропускаем
            }
            // Runs after the try, so unreadable files are deleted too. The return value of delete
            // is not checked.
            crashFile.delete();
        }
        result.put("files", files);
        return result;
    }

    // ---- EventChannel (стрим статуса ядра) ----

    /** Подписка на статус ядра: приёмник статуса, начальное состояние и heartbeat. */
    public void onListen(@Nullable Object args, @NonNull StatusSink eventSink) {
        // A new generation and a fresh queue are created before the io read is queued, so the
        // read's delivery matches only this subscription.
        sink = eventSink;
        final long gen = ++listenGen; // новое поколение: ответы для прежних подписок игнорируются
        // store is the same list object as queued. deliverQueuedEvents emits its contents after
        // the initial state, once queued has been reset.
        final List<CoreStatus> store = queued = new ArrayList<>();
        // The status receiver is registered only when absent, on package name plus ".core.STATUS".
        // A repeat onListen without a cancel reuses it.
        if (statusReceiver == null) {
            statusReceiver = new CoreReceiver(this, 1);
            StringUtils.registerReceiver(
                    app,
                    statusReceiver,
                    new IntentFilter(app.getPackageName() + ".core.STATUS"),
                    null);
        }
        io.execute(() -> readInitialStatus(gen, store));
        // Posts a heartbeat right away, since sink is already set by this point.
        heartbeatNow();
    }

    public void onCancel(@Nullable Object args) {
        // Same teardown as on engine detach: new generation, no sink, receiver removed, heartbeats
        // cancelled.
        stopListening();
    }

    /** Отправить состояние ядра в EventChannel (только из главного потока). */
    @SuppressWarnings("unchecked")
    public void emit(CoreStatus st) {
        // lastState and lastEventAt are updated even when no subscriber is attached.
        lastState = st.state;
        lastEventAt = SystemClock.elapsedRealtime();
        final StatusSink sink = this.sink;
        if (sink != null) {
            final HashMap<String, Object> map = st.toMap();
            // Sends only when the sink has not ended and the stream's current sink is still this
            // same object, so events are not sent to a replaced or closed subscription. The map is
            // encoded as a success envelope and sent on the stream's name through its messenger.
            final ChannelSink active = (ChannelSink) sink;
            final DataHolder handler = active.handler;
            // Шлём, только если поток не закрыт и этот sink всё ещё текущий.
            if (!active.ended.get() && ((AtomicReference<Object>) handler.aux).get() == active) {
                final EventStream stream = (EventStream) handler.owner;
                stream.messenger.send(stream.name, stream.codec.encodeSuccess(map));
            }
        }
    }

    /** Немедленный heartbeat (если есть подписчик). */
    public void heartbeatNow() {
        // Removing before posting leaves a single heartbeat pending and pulls any delayed one
        // forward to now.
        if (sink == null) {
            return;
        }
        main.removeCallbacks(heartbeat);
        main.post(heartbeat);
    }

    // ---- lifecycle ----

    /** Начальное состояние читается на io, доставляется на главном потоке. */
    private void readInitialStatus(long gen, List<CoreStatus> store) {
        // Runs on io, so the initial read happens after any start or stop queued before the
        // listen.
        final CoreStatus st = VpnCoreHelper.resolveStatus(this.app);
        main.post(() -> deliverQueuedEvents(gen, st, store));
    }

    /** Сначала начальное состояние, затем накопленные события; устаревшее поколение отбрасывается. */
    private void deliverQueuedEvents(long gen, CoreStatus st, List<CoreStatus> store) {
        // Sets queued to null before emitting, then sends the initial state followed by the stored
        // events in arrival order. A stale generation drops all of them.
        if (gen != listenGen) {
            return;
        }
        queued = null;
        emit(st);
        for (CoreStatus queuedStatus : store) {
            emit(queuedStatus);
        }
    }

    // ---- VPN permission ----

    private void requestVpnPermission(@NonNull Reply reply) {
        // prepare is called with the activity when one is attached, and with the application
        // context otherwise. A null Intent means consent already exists and the reply is true.
        // Without an activity the dialog cannot be shown, so the reply is an error.
        final Activity activity = activityBinding != null
                ? ((ActivityBindingImpl) activityBinding).activity
                : null;
        final Intent intent;
        try {
            intent = VpnService.prepare(activity != null ? activity : app);
        } catch (RuntimeException e) {
            reply.error("failed", "VpnService.prepare: " + e.getMessage(), null);
            return;
        }
        if (intent == null) {
            reply.success(true);
            return;
        }
        if (activity == null) {
            reply.error("failed", "Нет активного экрана для системного диалога VPN", null);
            return;
        }
        if (pendingVpn != null) {
            pendingVpn.success(false); // предыдущий запрос замещён новым
        }
        // The reply is stored before the dialog starts, so onActivityResult can find it.
        pendingVpn = reply;
        try {
            activity.startActivityForResult(intent, REQUEST_VPN);
        } catch (ActivityNotFoundException e) {
            // Cleared so that no later result answers a request that has already failed.
            pendingVpn = null;
            reply.error("failed", "На устройстве нет системного диалога VPN", null);
        }
    }

    /**
     * Returns true to claim the result for this request code even when no reply is waiting. The
     * answer is true if the dialog returned OK or if prepare no longer needs consent. For example,
     * a cancelled dialog still answers true if consent turns out to be granted.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_VPN) {
            return false;
        }
        final Reply reply = pendingVpn;
        pendingVpn = null;
        if (reply != null) {
            // Разрешение есть, если диалог вернул OK или prepare больше не требует подтверждения.
            reply.success(resultCode == Activity.RESULT_OK || VpnService.prepare(app) == null);
        }
        return true;
    }

    /**
     * Registers as a result listener on the concrete binding and builds a tracker for the attached
     * activity with VisibilityListener(16, this). Each attach, including a reattach after a
     * configuration change, replaces the tracker.
     */
    @Override
    public void onAttachedToActivity(@NonNull ActivityBinding binding) {
        activityBinding = binding;
        final ActivityBindingImpl impl = (ActivityBindingImpl) binding;
        impl.resultListeners.add(this);
        visibility = new VisibilityTracker(
                impl.activity,
                new VisibilityListener(16, this));
    }

    /**
     * Calls that touch the core, files or the service process go to io, and diagnostics go to
     * diagIo. Delay probes go to CoreEnvironment.threadPool. hasVpnPermission, coreVersion and the
     * argument checks are answered inline, and unknown methods get notImplemented.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Reply reply) {
        switch (call.method) {
            case "start":
                start(call.arguments, reply);
                break;
            case "stop":
                io.execute(() -> stop(reply));
                break;
            case "getState":
                io.execute(() -> replyCoreStatus(reply));
                break;
            case "hasVpnPermission":
                // Answered inline: true only when prepare returns null.
                reply.success(VpnService.prepare(app) == null);
                break;
            case "requestVpnPermission":
                requestVpnPermission(reply);
                break;
            case "coreVersion":
                reply.success("Xray 26.10.21");
                break;
            case "measureDelay": {
                // A null or blank config is rejected at once, before anything is queued.
                final String config = (String) call.argument("config");
                if (config == null || config.trim().isEmpty()) {
                    reply.error("bad_config", "Пустой конфиг замера", null);
                    break;
                }
                final MeasureCallback done = new MeasureCallback(this, reply);
                final String url = urlArg(call, "url");
                final int timeoutMs = timeoutArg(call);
                final Object methodObj = call.argument("method");
                // Only "HEAD", ignoring case and surrounding spaces, selects HEAD, and anything
                // else gives GET. For example, " head " gives HEAD and "POST" gives GET. warm is
                // true only for Boolean.TRUE.
                final String method = methodObj instanceof String
                        && "HEAD".equalsIgnoreCase(((String) methodObj).trim()) ? "HEAD" : "GET";
                final boolean warm = Boolean.TRUE.equals(call.argument("warm"));
                // The probe runs on the shared core thread pool, not on io, so a slow probe never
                // delays start, stop or status calls.
                CoreEnvironment.threadPool.execute(new CoreProbeTask(app,
                        new MultiTypeHandler(20, new MultiTypeHandler(12, done)),
                        timeoutMs, config, url, method, warm));
                break;
            }
            case "measureDelayResult": {
                // Same checks and probe as measureDelay, but the answer is a map with ms and err,
                // built by replyMeasureResult and guarded by the flag so it is sent once.
                final String config = (String) call.argument("config");
                if (config == null || config.trim().isEmpty()) {
                    reply.error("bad_config", "Пустой конфиг замера", null);
                    break;
                }
                // Ответ отправляется один раз.
                final AtomicBoolean finished = new AtomicBoolean();
                final String url = urlArg(call, "url");
                final int timeoutMs = timeoutArg(call);
                final Object methodObj = call.argument("method");
                final String method = methodObj instanceof String
                        && "HEAD".equalsIgnoreCase(((String) methodObj).trim()) ? "HEAD" : "GET";
                final boolean warm = Boolean.TRUE.equals(call.argument("warm"));
                CoreEnvironment.threadPool.execute(new CoreProbeTask(app,
                        (ms, err) -> replyMeasureResult(finished, reply, ms, err),
                        timeoutMs, config, url, method, warm));
                break;
            }
            case "measureConnectedDelay":
                // Takes no config, because it measures through the VPN service that is already
                // running.
                measureConnectedDelay(urlArg(call, "url"), timeoutArg(call), new MeasureCallback(this, reply));
                break;
            case "debugInfo":
                diag(reply, this::buildDeviceInfo);
                break;
            case "debugLogs": {
                final Object maxBytesObj = call.argument("maxBytes");
                // A missing, non-numeric or non-positive maxBytes gives 196608. Otherwise the
                // value is clamped to [4096, 1048576], so 1000 becomes 4096 and 5,000,000 becomes
                // 1,048,576, and the int cast cannot overflow.
                final long maxBytesReq = maxBytesObj instanceof Number ? ((Number) maxBytesObj).longValue() : 0;
                // Лимиты хвостов в байтах: по умолчанию 192 КБ, в пределах [4 КБ, 1 МБ].
                final int perLimit = maxBytesReq <= 0
                        ? 196608
                        : (int) Math.max(4096, Math.min(1 << 20, maxBytesReq));
                // Without daemonMaxBytes the daemon log reuses perLimit. With a non-positive
                // number it falls back to 196608 whatever perLimit is, and otherwise it is clamped
                // the same way.
                final int daemonLimit;
                final Object daemonObj = call.argument("daemonMaxBytes");
                if (daemonObj instanceof Number) {
                    final long daemonReq = ((Number) daemonObj).longValue();
                    daemonLimit = daemonReq > 0 ? (int) Math.max(4096, Math.min(1 << 20, daemonReq)) : 196608;
                } else {
                    daemonLimit = perLimit;
                }
                final Set<String> only;
                final Object onlyObj = call.argument("only");
                // Non-string entries in "only" are dropped. When the argument is not a list, only
                // is null and every section is included.
                if (onlyObj instanceof List) {
                    only = new HashSet<>();
                    for (Object o : (List<?>) onlyObj) {
                        if (o instanceof String) {
                            only.add((String) o);
                        }
                    }
                } else {
                    only = null;
                }
                diag(reply, () -> collectLogs(perLimit, daemonLimit, only));
                break;
            }
            case "crashFiles":
                diag(reply, this::listCrashFiles);
                break;
            case "appInbound":
                io.execute(() -> replyAppInbound(reply));
                break;
            case "exitReasons": {
                final Object sinceObj = call.argument("sinceMs");
                // A missing or non-numeric sinceMs gives 0, so every recorded exit is returned.
                final long since = sinceObj instanceof Number ? ((Number) sinceObj).longValue() : 0L;
                io.execute(() -> buildExitReasons(since, reply));
                break;
            }
            case "clearSavedRequest":
                io.execute(() -> clearSavedRequest(reply));
                break;
            default:
                reply.notImplemented();
        }
    }

    /** URL цели замера; пустой или не строка — generate_204. */
    private static String urlArg(MethodCall call, String key) {
        // Blank strings, including whitespace-only ones, and non-strings fall back to the fixed
        // default URL.
        final Object value = call.argument(key);
        return value instanceof String && !((String) value).trim().isEmpty()
                ? (String) value : "https://www.gstatic.com/generate_204";
    }

    /** Таймаут замера в мс (по умолчанию 5 с, в пределах [500 мс, 30 с]). */
    private static int timeoutArg(MethodCall call) {
        final Object timeoutObj = call.argument("timeoutMs");
        // A missing or non-numeric timeout gives 5000, and others are clamped to [500, 30000]
        // before the int cast. For example, 100 becomes 500 and 60000 becomes 30000.
        return (int) Math.max(500, Math.min(timeoutObj instanceof Number ? ((Number) timeoutObj).longValue() : 5000, 30_000));
    }

    /** clearSavedRequest: удалить сохранённый запрос на старт; если VPN-сервис не запущен — снять остатки. */
    private void clearSavedRequest(@NonNull Reply reply) {
        // Any exception from withFileLock, including one thrown inside the locked block, leads to
        // a second delete attempt without the lock. A failed delete is only logged. The watchdog
        // is cleared and a leftover notification stopped only when no service process is found, so
        // a running service is not stopped here.
        final File reqFile = new File(app.getFilesDir(), "core_request.json");
        // Удаление под файловой блокировкой запроса; не удалось взять блокировку — удаляем без неё.
        try {
            AppHelpers.withFileLock(CoreUtils.coreRequestLockFile(app),
                    () -> {
                        if (reqFile.isFile() && !reqFile.delete()) {
                            Log.w(TAG, "request delete failed");
                        }
                        return null;
                    });
        } catch (Exception e) {
            if (reqFile.isFile() && !reqFile.delete()) {
                Log.w(TAG, "request delete failed");
            }
        }
        DaemonLogger.logInfo(this.app, "приложение: сохранённый запрос стёрт (удаление подписки / выход)"
                + " — плитка и always-on больше не подключат");
        if (VpnCoreHelper.findVpnServicePid(this.app) < 0) {
            CoreWatchdog.clearWatchdog(this.app);
            if (VpnNotificationHelper.hasVpnNotification(this.app)) {
                // A VPN notification still showing without a service process is taken down through
                // stopCore with reason "user".
                VpnCoreHelper.stopCore(this.app, "user");
            }
        }
        main.post(() -> replyCleared(reply));
    }

    /**
     * Runs on main, reached through main.post from io.
     */
    private static void replyCleared(Reply reply) {
        reply.success(null);
    }

    /** exitReasons: завершения процесса демона после since (API 30+), для ANR — с трейсом. */
    private void buildExitReasons(long since, @NonNull Reply reply) {
        // Works on API 30 and up only, and older devices get an empty list. Only exits whose
        // process name ends with the daemon suffix and whose timestamp is strictly after since are
        // kept.
        final List<Map<String, Object>> out = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final ActivityManager am = (ActivityManager) this.app.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ApplicationExitInfo> list;
                try {
                    list = ProcessExits.query(am, this.app.getPackageName());
                } catch (RuntimeException e) {
                    Log.w(TAG, "getHistoricalProcessExitReasons: " + e.getMessage());
                    list = null;
                }
                if (list != null) {
                    // The saved core state is loaded once and compared with every exit below.
                    final CoreStatus st = CoreUtils.loadCoreState(this.app);
                    for (ApplicationExitInfo info : list) {
                        final String processName = info.getProcessName();
                        if (processName == null
                                || !processName.endsWith(":RunSoLibV2RayDaemon")
                                || info.getTimestamp() <= since) {
                            continue;
                        }
                        final Map<String, Object> exit = new HashMap<>();
                        exit.put("timestamp", info.getTimestamp());
                        exit.put("reason", ExitInfoFormat.reasonName(info.getReason()));
                        exit.put("reasonCode", info.getReason());
                        exit.put("status", info.getStatus());
                        exit.put("description", info.getDescription());
                        exit.put("importance", info.getImportance());
                        exit.put("pss", info.getPss());
                        exit.put("rss", info.getRss());
                        // Помечаем, если завершился процесс, державший туннель по сохранённому состоянию.
                        final int exitPid = info.getPid();
                        exit.put("pid", exitPid);
                        // Marked as a tunnel exit when the pid is positive and either matches
                        // diedPid or matches the stored pid while the state is active. For
                        // example, stored pid 4321 in an active state with an exit pid of 4321
                        // gives tun true.
                        if (exitPid > 0
                                && (st.diedPid != null && st.diedPid == exitPid
                                || st.pid == exitPid && StringUtils.isActive(st.state))) {
                            exit.put("tun", true);
                        }
                        if (info.getReason() == ApplicationExitInfo.REASON_ANR) {
                            // Трейс читается не более 256 КБ.
                            String trace = null;
                            try (InputStream in = info.getTraceInputStream()) {
                                if (in != null) {
                                    // The buffer holds 262,144 bytes. The loop stops when the
                                    // buffer is full or read returns 0 or -1, so any trace beyond
                                    // that size is not read.
                                    final byte[] buf = new byte[1 << 18];
                                    int total = 0;
                                    int r;
                                    while (total < buf.length
                                            && (r = in.read(buf, total, buf.length - total)) > 0) {
                                        total += r;
                                    }
                                    trace = ExitInfoFormat.trimTrace(new String(buf, 0, total,
                                            StandardCharsets.UTF_8));
                                }
                            } catch (IOException | RuntimeException ignored) {
                                // без трейса
                            }
                            if (trace != null) {
                                exit.put("trace", trace);
                            }
                        }
                        out.add(exit);
                    }
                }
            }
        }
        main.post(() -> replyList(reply, out));
    }

    /**
     * Sends the raw list, which may be empty, as the success value.
     */
    public static void replyList(Reply reply, List out) {
        reply.success(out);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change detaches and reattaches. A VPN dialog still pending at that
        // moment stays pending, and the reattached activity's result answers it.
        final Reply pending = pendingVpn;
        // onDetachedFromActivity answers any pending reply with false. Hiding it during that call
        // and putting it back afterwards keeps the pending dialog alive for the new activity.
        pendingVpn = null;
        onDetachedFromActivity();
        pendingVpn = pending;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityBinding binding) {
        // Treated like a fresh attach: the result listener and visibility tracker are registered
        // on the new binding.
        onAttachedToActivity(binding);
    }

    /**
     * Removes the result listener, unregisters the tracker's lifecycle callbacks from the
     * application and marks it inactive. A pending VPN request is then answered false, because no
     * activity remains to deliver its result.
     */
    @Override
    public void onDetachedFromActivity() {
        if (activityBinding != null) {
            ((ActivityBindingImpl) activityBinding).resultListeners.remove(this);
        }
        activityBinding = null;
        if (visibility != null) {
            visibility.activity.getApplication().unregisterActivityLifecycleCallbacks(visibility);
            visibility.active = false;
        }
        visibility = null;
        if (pendingVpn != null) {
            pendingVpn.success(false);
            pendingVpn = null;
        }
    }
}
