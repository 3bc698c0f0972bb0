/*
 * Runs the VPN core as a service, with every start, stop and tick queued on one worker thread; the
 * main-thread handler only schedules ticks and retries and shows or removes the foreground
 * notification. A start first tears down whatever is running, reads and prepares the request, and
 * saves it for later restarts. connect() then may wait for a network, builds the TUN interface,
 * loads and starts the core, starts the hev bridge and probes the proxy. Every state change goes
 * through publish(), which stores, broadcasts and shows it; stopCore() and fail() both end in
 * stopEngine() and finish(). Once connected, a two-second tick refreshes traffic figures and
 * re-arms the watchdog until the state leaves connected.
 */
package com.github.callanix.flutter_v2ray.v2ray.services;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.Log;

import com.github.callanix.flutter_v2ray.v2ray.core.HevTunnel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import libv2ray.CoreCallbackHandler;
import libv2ray.CoreController;
import libv2ray.Libv2ray;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelpers;
import unnamed.CidrBlock;
import unnamed.CoreEnvironment;
import unnamed.CoreStatus;
import unnamed.CoreUtils;
import unnamed.CoreWatchdog;
import unnamed.DaemonLogger;
import unnamed.DaemonThreadFactory;
import unnamed.FileIo;
import unnamed.KeyProvider;
import unnamed.MultiTypeHandler;
import unnamed.ProxyConfigUtils;
import unnamed.ProxyResult;
import unnamed.ServicePatterns;
import unnamed.StringHolder;
import unnamed.StringUtils;
import unnamed.VpnCallable;
import unnamed.VpnCoreHelper;
import unnamed.VpnNotificationHelper;
import unnamed.WaitNetworkConfig;
import unnamed.XrayConfig;
import unnamed.XrayLogReader;

/**
 * VPN-сервис ядра (процесс :RunSoLibV2RayDaemon). START берёт запрос из файла core_start/&lt;имя&gt;
 * (сохраняя его зашифрованным в core_request.json) или, без файла (always-on, плитка, сторож),
 * сохранённый запрос; запускает ядро libv2ray и tun-мост hev, ведёт core_state.json, рассылает
 * статус &lt;pkg&gt;.core.STATUS и держит уведомление с кнопкой «Отключить». Команды &lt;pkg&gt;.core.CMD:
 * cmd=measure (замер через ядро, ответ &lt;pkg&gt;.core.MEASURE_RESULT) и cmd=stop.
 */
public final class CoreVpnService extends VpnService implements CoreCallbackHandler {

    private static final String TAG = "DorsavoCore";
    /**
     * onStartCommand treats any action other than ACTION_STOP as a start, and so does a missing
     * intent; the tile sends ACTION_START without a request file.
     */
    public static final String ACTION_START = "com.github.callanix.flutter_v2ray.action.START";
    public static final String ACTION_STOP = "com.github.callanix.flutter_v2ray.action.STOP";
    private static final int NOTIFICATION_ID = 1447;
    /** Период обновления статистики, статуса и уведомления. */
    private static final long TICK_MS = 2000L;
    /** Сторож перезапускает сервис, если тики не переносили его столько времени. */
    private static final long WATCHDOG_MS = 60000L;

    /** Поток сервиса: старт, стоп и тики идут строго по очереди. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new DaemonThreadFactory(2));
    /**
     * Ticks and retries are posted here and then hop to worker; the startForeground and stopSelf
     * calls also run on this handler.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Hops onto worker so updateStats never overlaps a start or stop. After onDestroy shuts worker
     * down, execute throws RejectedExecutionException, and the catch makes a late tick do nothing.
     */
    private final Runnable tick = () -> {
        try {
            worker.execute(this::updateStats);
        } catch (RuntimeException ignored) {
        }
    };
    /** Повтор подключения после шага ожидания сети (если ожидание не снято). */
    private final Runnable retry = () -> {
        try {
            worker.execute(() -> {
                // Checked on worker: stopEngine sets waitSince to -1, so a retry that was already
                // posted or queued before a stop or a new start does nothing.
                if (this.waitSince >= 0L) {
                    connect();
                }
            });
        } catch (RuntimeException ignored) {
        }
    };

    private VpnNotificationHelper notifications;
    private BroadcastReceiver commands;
    // Поля ниже меняются только на потоке worker; volatile — для чтения командами замера.
    private volatile XrayConfig config;
    /**
     * Null whenever no core runs; stopEngine clears it before stopping the core, so readers see
     * null from then on.
     */
    private volatile CoreController controller;
    /**
     * Stays null in proxyOnly mode, where no TUN interface is built.
     */
    private ParcelFileDescriptor tun;
    /**
     * Non-null only while the hev bridge runs; updateStats also uses it to decide whether to read
     * bridge counters.
     */
    private File tunnelConfig;
    /**
     * Last value passed to publish; updateStats copies it and stopCore reads its state.
     */
    private CoreStatus status = new CoreStatus();
    /**
     * elapsedRealtime of the previous tick, the base of the interval that speeds are divided by.
     */
    private long lastTickAt;
    /**
     * Bridge counters from the previous tick; null right after connecting, so the first tick
     * records totals without a speed.
     */
    private long[] lastStats;
    /** startId команды, которую выполняет worker: ею сервис и останавливается. */
    private int startId;
    /** startId последней команды (главный поток): для стопа по широковещательной команде и отзыва. */
    private volatile int lastStartId;
    /** Начало ожидания сети (elapsedRealtime); -1 — сеть не ждём. */
    private long waitSince = -1L;
    /**
     * Index into waitNetwork.backoffSteps; it is reset to 0 on each start.
     */
    private int waitStep;
    /** pid погибшего процесса туннеля, если старт без файла запроса его заменяет. */
    private Integer diedPid;

    // ---- потоки и вызовы ядра (через VpnCallable / MultiTypeHandler / DaemonThreadFactory) ----

    /** Поток сервиса (DaemonThreadFactory, вид 2). */
    public static Thread newServiceThread(Runnable r) {
        // A daemon thread, so it does not keep the process alive on its own.
        Thread thread = new Thread(r, "appcore-service");
        thread.setDaemon(true);
        return thread;
    }

    /** Запуск цикла ядра с конфигом Xray; невалидный JSON — IOException. */
    public static Object startCoreLoop(CoreController controller, String xrayConfig) throws IOException {
        // JSONException is turned into IOException, so a bad config reaches callers as one checked
        // failure type.
        try {
            controller.startLoop(xrayConfig);
        } catch (JSONException e) {
            throw new IOException("конфиг Xray: " + e.getMessage(), e);
        }
        // Gives Unit.INSTANCE as the result, as a Kotlin function returning Unit would.
        return Unit.INSTANCE;
    }

    /** Остановка цикла ядра; reason попадает в журнал. */
    public static Object stopCoreLoop(CoreController controller, String reason) {
        Log.i(TAG, "core stop: " + reason);
        controller.stopLoop();
        return Unit.INSTANCE;
    }

    /** Окружение ядра и новый контроллер; progress называет шаг на случай таймаута. */
    public static Object newController(CoreVpnService service, StringHolder progress) {
        // progress is updated before each slow step, so a timeout message can say which step hung.
        progress.value = "initCoreEnv";
        Libv2ray.touch();
        // The core's environment is rooted at the xray folder under the app's files directory.
        Libv2ray.initCoreEnv(new File(service.getFilesDir(), "xray").getAbsolutePath(), "");
        progress.value = "newCoreController";
        return Libv2ray.newCoreController(service);
    }

    // ---- жизненный цикл ----

    @Override
    public void onCreate() {
        super.onCreate();
        AppHelpers.installCrashHandler(getApplicationContext(), "vpn");
        notifications = new VpnNotificationHelper(this);
        commands = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onCommand(intent);
            }
        };
        // Commands arrive through this receiver on the main thread, separate from the intents that
        // reach onStartCommand.
        StringUtils.registerReceiver(this, commands, new IntentFilter(StringUtils.commandAction(this)), null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from a sticky restart. It is handled as a start without a request
        // file, so the saved request is used.
        final String action = intent != null ? intent.getAction() : null;
        // Recorded before either branch, so a later broadcast stop or a revoke stops by the newest
        // start id.
        lastStartId = startId;
        if (ACTION_STOP.equals(action)) {
            final String reason = intent.getStringExtra("reason");
            // The stop runs on worker after any start already queued, and the reason defaults to
            // user.
            worker.execute(() -> stopCore(reason != null ? reason : "user", startId));
            return START_NOT_STICKY;
        }
        // START, the system's always-on start (android.net.VpnService) or a sticky restart with
        // no intent. The foreground notification must be up at once.
        showNotification("connecting", null);
        final String requestFile = intent != null ? intent.getStringExtra("requestFile") : null;
        worker.execute(() -> startCore(requestFile, startId));
        // START_STICKY lets the system restart the service with a null intent, which reaches
        // startCore with no file.
        return START_STICKY;
    }

    @Override
    public void onRevoke() {
        // onRevoke carries no start id, so it uses the latest one; finish then stops the service
        // unless a newer start has come in.
        final int id = lastStartId;
        worker.execute(() -> stopCore("revoked", id));
    }

    @Override
    public void onDestroy() {
        // Stops ticks from being posted to a worker that is being shut down.
        main.removeCallbacks(tick);
        if (commands != null) {
            try {
                unregisterReceiver(commands);
            } catch (IllegalArgumentException ignored) {
            }
        }
        // Teardown is queued before shutdown, which still runs tasks already queued, so it runs
        // after any pending start.
        worker.execute(() -> {
            if (controller != null || tun != null) {
                stopEngine("destroyed");
            }
        });
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public long startup() {
        // libv2ray calls these when the core loop starts and stops; they only log and return 0.
        DaemonLogger.logInfo(this, "ядро: цикл запущен");
        return 0L;
    }

    @Override
    public long shutdown() {
        DaemonLogger.logInfo(this, "ядро: цикл остановлен");
        return 0L;
    }

    // ---- старт / стоп (поток worker) ----

    private void startCore(String requestFile, int startId) {
        // Kept for finish(), so a failure or stop on this path stops the service by this command's
        // id.
        this.startId = startId;
        // Новый запрос заменяет работающее подключение (или ожидание сети).
        stopEngine("restart");
        // Старт без файла (always-on, сторож, плитка) после активного состояния другого процесса.
        final CoreStatus last = requestFile == null ? CoreUtils.loadCoreState(this) : null;
        // Example: with no file, a saved state of connected written by pid 1200 while this process
        // is 1500 gives diedPid 1200. A saved state from this same pid, or an inactive one, gives
        // null.
        diedPid = last != null && StringUtils.isActive(last.state)
                && last.pid != android.os.Process.myPid() ? Integer.valueOf(last.pid) : null;
        String json;
        try {
            // A file name means a fresh request from the app, which is consumed here; without one,
            // the saved core_request.json is read.
            json = requestFile != null ? takeRequest(requestFile) : CoreUtils.loadCoreRequest(this);
        } catch (IOException e) {
            fail("request", "Не прочитать запрос: " + e.getMessage());
            return;
        }
        // A null request means there is no request text at all. It fails as no_request, apart from
        // read errors, which fail as request.
        if (json == null) {
            fail("no_request", "Нет сохранённого подключения");
            return;
        }
        final XrayConfig xc;
        try {
            // Parsed twice: once for socksPort, which prepareConfig needs, and again so that xc
            // reflects the prepared JSON. Either parse can throw IllegalArgumentException.
            json = ProxyConfigUtils.prepareConfig(XrayConfig.parse(json).socksPort, json);
            xc = XrayConfig.parse(json);
        } catch (IllegalArgumentException e) {
            fail("bad_config", e.getMessage());
            return;
        }
        // Saved only after it parses, so later restarts without a file reuse a prepared request
        // that parsed.
        saveRequest(json);
        config = xc;
        DaemonLogger.logInfo(this, "сервис: подключение к «" + xc.serverName + "»"
                + (requestFile == null ? " (сохранённый запрос)" : ""));
        // Starts the network-wait clock that connect() compares against maxWaitMs.
        waitSince = SystemClock.elapsedRealtime();
        waitStep = 0;
        connect();
    }

    /** Подключение по config; запрос с waitNetwork без сети ждёт её по шагам, не дольше maxWaitMs. */
    private void connect() {
        // Reads the volatile config once, so the whole attempt uses one value.
        final XrayConfig xc = config;
        final WaitNetworkConfig wait = xc.waitNetwork;
        // Waiting applies only when the request has waitNetwork; otherwise connect goes on even
        // with no network.
        if (wait != null && !hasNetwork()) {
            final long waited = SystemClock.elapsedRealtime() - waitSince;
            if (waited >= wait.maxWaitMs) {
                fail("no_network", "Нет сети: ожидание " + waited / 1000L + " с");
                return;
            }
            CoreStatus waiting = newStatus("connecting");
            waiting.reason = "no_network";
            publish(waiting);
            // Post-increment: the first wait uses backoffSteps[0], the next uses [1], and once
            // past the end every later wait reuses the last step.
            final long step = wait.backoffSteps[Math.min(waitStep++, wait.backoffSteps.length - 1)];
            // The delay never passes the deadline. With maxWaitMs 15000 and waited 14000, a 5000
            // step is cut to 1000, and if there is still no network the next retry fails with
            // no_network.
            main.postDelayed(retry, Math.min(step, wait.maxWaitMs - waited));
            return;
        }
        // Clears the wait marker, so a leftover retry does nothing.
        waitSince = -1L;
        publish(newStatus("connecting"));
        try {
            if (!xc.proxyOnly) {
                // Builder.establish() returns null when the app lacks VPN permission, which is
                // reported as no_permission.
                tun = establishTun(xc);
                if (tun == null) {
                    fail("no_permission", "Нет разрешения на VPN");
                    return;
                }
            }
            // Loading the core is bounded at 8000 ms, and the description names the step if the
            // timeout is hit.
            controller = (CoreController) CoreEnvironment.envExecutor.execute(
                    "загрузка ядра (libgojni, рантайм Go)", 8000L, new MultiTypeHandler(6, this));
            // The core loop starts on the shared pool with log paths added. get waits at most 15
            // s, and a timeout or failure lands in the catch below.
            CoreEnvironment.threadPool.submit(new VpnCallable(1, controller, withLogFiles(xc.xrayConfig)))
                    .get(15000L, TimeUnit.MILLISECONDS);
            if (!xc.proxyOnly) {
                // The bridge gets the TUN file descriptor and starts only after the core loop; a
                // null config file means it did not start.
                tunnelConfig = VpnCoreHelper.startHevTunnel(this, xc, tun.getFd());
                if (tunnelConfig == null) {
                    fail("tunnel", "tun-мост не запустился");
                    return;
                }
            }
        } catch (Exception e) {
            // Executor failures wrap the real error, so the cause is reported when there is one.
            fail("core", CoreEnvironment.truncateMessage(e.getCause() != null ? e.getCause() : e));
            return;
        }
        Integer verifyDelay = null;
        // With verifyAttempts 0 there is no probing, and the state goes straight to connected.
        if (xc.verifyAttempts > 0) {
            publish(newStatus("verifying"));
            final File logs = CoreUtils.logsDir(getFilesDir());
            // The xray.log size taken before probing is passed with the logs folder to
            // readLogTail, which supplies text for the failure warning.
            final long logSize = new File(logs, "xray.log").length();
            try {
                // Stops at the first probe with a non-negative delay. With 3 attempts where the
                // second returns 120 ms, verifyDelay becomes 120 and the third probe is not run.
                for (int attempt = 0; attempt < xc.verifyAttempts && verifyDelay == null; attempt++) {
                    ProxyResult probe = CoreUtils.invokeWithTimeout(CoreEnvironment.threadPool, controller,
                            xc.verifyUrl, xc.verifyTimeoutMs);
                    if (probe.delayMs >= 0L) {
                        verifyDelay = (int) probe.delayMs;
                    } else {
                        final String coreLog = XrayLogReader.readLogTail(logs, logSize);
                        DaemonLogger.logWarning(this, "сервис: проверка " + (attempt + 1) + " не прошла: "
                                + probe.error + (coreLog != null ? "; ядро: " + coreLog : ""));
                    }
                }
            } catch (InterruptedException e) {
                // Interruption restores the thread's flag and ends probing; the service still goes
                // on to report connected.
                Thread.currentThread().interrupt();
            }
        }
        // This point is reached even when every probe failed; verifyDelayMs then stays null.
        CoreStatus connected = newStatus("connected");
        connected.sinceMs = System.currentTimeMillis();
        connected.verifyDelayMs = verifyDelay;
        // recoveredAt is set only when this start replaced a process that died while active.
        connected.recoveredAt = diedPid != null ? connected.sinceMs : null;
        publish(connected);
        DaemonLogger.logInfo(this, "сервис: подключено"
                + (verifyDelay != null ? " (" + verifyDelay + " мс)" : ""));
        // Fresh baseline for the first tick's speed interval.
        lastTickAt = SystemClock.elapsedRealtime();
        lastStats = null;
        // The watchdog is armed for 60 s and each tick re-arms it, so it fires only if ticks stop
        // coming.
        CoreWatchdog.arm(this, notifications.startIntent, WATCHDOG_MS);
        main.postDelayed(tick, TICK_MS);
    }

    private void stopCore(String reason, int startId) {
        this.startId = startId;
        // A disconnecting step is published only when something was active; copy keeps that
        // status's server and traffic fields.
        if (StringUtils.isActive(status.state)) {
            CoreStatus stopping = status.copy();
            stopping.state = "disconnecting";
            publish(stopping);
        }
        stopEngine(reason);
        // Cleared after the engine stops, so the watchdog does not start the service again.
        CoreWatchdog.clearWatchdog(this);
        // A fresh object rather than newStatus, so idle carries no server fields from the last
        // connection.
        CoreStatus idle = new CoreStatus();
        idle.state = "idle";
        idle.reason = reason;
        publish(idle);
        DaemonLogger.logInfo(this, "сервис: отключено (" + reason + ")");
        finish();
    }

    /** Сбой старта: всё останавливается, состояние error с причиной и текстом. */
    private void fail(String reason, String error) {
        DaemonLogger.logWarning(this, "сервис: ошибка " + reason + ": " + error);
        // reason also goes to stopEngine, so a core stopped here logs the failure reason.
        stopEngine(reason);
        CoreWatchdog.clearWatchdog(this);
        // newStatus adds the server fields of config, when there is one, next to reason and error.
        CoreStatus failed = newStatus("error");
        failed.reason = reason;
        failed.error = error;
        publish(failed);
        finish();
    }

    /** Останов по команде startId: START, пришедший после неё, оставляет сервис работать. */
    private void finish() {
        // Read now on worker rather than later on main, so it is the id of the command that caused
        // this stop.
        final int id = startId;
        main.post(() -> {
            // stopSelf(id) does nothing when a newer start has arrived, but the notification is
            // still removed; that start shows it again when it publishes an active state.
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf(id);
        });
    }

    private void stopEngine(String reason) {
        // Ticks and retries are cancelled first, so neither can touch the resources being
        // released.
        main.removeCallbacks(tick);
        main.removeCallbacks(retry);
        waitSince = -1L;
        // Released in reverse order of connect: bridge first, then the core, then the TUN
        // descriptor. Each is nulled, so a second call does nothing.
        if (tunnelConfig != null) {
            VpnCoreHelper.stopTunnel(tunnelConfig);
            tunnelConfig = null;
        }
        CoreController core = controller;
        // Cleared before the stop call, so measure() and updateStats() see no core while it shuts
        // down.
        controller = null;
        if (core != null) {
            try {
                // The stop waits up to 5 s; a timeout or error is only logged, and teardown goes
                // on.
                CoreEnvironment.threadPool.submit(new VpnCallable(2, core, reason)).get(5000L, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                Log.w(TAG, "core stop: " + e);
            }
        }
        if (tun != null) {
            try {
                // Closing the descriptor that establish() returned ends the VPN interface.
                tun.close();
            } catch (IOException ignored) {
            }
            tun = null;
        }
    }

    // ---- запрос, TUN, статус ----

    /** Читает и удаляет файл запроса core_start/&lt;name&gt;. */
    private String takeRequest(String name) throws IOException {
        // The name must match SESSION_FILE before it is joined to the directory path; otherwise it
        // fails like a read error.
        if (!ServicePatterns.SESSION_FILE.matcher(name).matches()) {
            throw new IOException("имя файла запроса: " + name);
        }
        File file = new File(new File(getFilesDir(), "core_start"), name);
        byte[] bytes = FileIo.readBytes(file);
        // Deleted right after reading, before the null check, so a file that reads as null is also
        // removed.
        file.delete();
        if (bytes == null) {
            throw new IOException("нет файла " + name);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Подготовленный запрос сохраняется зашифрованным в core_request.json для перезапуска без приложения. */
    private void saveRequest(String json) {
        // A null result from encryptOrPassthrough skips the save, and any request saved earlier
        // stays.
        final byte[] stored = KeyProvider.getKeyManager(this).encryptOrPassthrough("core_request",
                json.getBytes(StandardCharsets.UTF_8));
        if (stored != null) {
            final File saved = new File(getFilesDir(), "core_request.json");
            final String pid = String.valueOf(android.os.Process.myPid());
            try {
                // The write is done while holding the core_request lock file, and this process's
                // pid goes to writeFile. A failure is only logged, and the start continues.
                AppHelpers.withFileLock(CoreUtils.coreRequestLockFile(this), () -> {
                    FileIo.writeFile(saved, stored, pid);
                    return null;
                });
            } catch (Exception e) {
                Log.w(TAG, "request save: " + e);
            }
        }
    }

    /** Конфиг ядра с журналом logs/xray.log и, если запрос его просит, журналом доступа logs/xray-access.log. */
    private String withLogFiles(String xrayConfig) throws JSONException {
        final File logs = CoreUtils.logsDir(getFilesDir());
        // Makes sure the log folder exists before the core is given paths inside it.
        logs.mkdirs();
        final JSONObject root = new JSONObject(xrayConfig);
        final JSONObject asked = root.optJSONObject("log");
        // Other keys of a log object already in the request are kept; only error and access are
        // set.
        final JSONObject log = asked != null ? asked : new JSONObject();
        log.put("error", new File(logs, "xray.log").getAbsolutePath());
        // access is "none" unless hasAccess accepts the request's own log object; a missing one is
        // passed as null.
        log.put("access", XrayLogReader.hasAccess(asked) ? new File(logs, "xray-access.log").getAbsolutePath() : "none");
        return root.put("log", log).toString();
    }

    /** Есть ли сеть с интернетом, кроме VPN. */
    private boolean hasNetwork() {
        final ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // A null ConnectivityManager gives an empty loop, which counts as no network.
        for (Network network : cm != null ? cm.getAllNetworks() : new Network[0]) {
            final NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            // Networks with a VPN transport are skipped, so this service's own tunnel does not
            // count as a network.
            if (caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && !caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Маршруты в обход непубличных диапазонов (CidrBlock). IPv6: тот же расчёт по старшим 32
     * битам адреса (все непубличные диапазоны IPv6 задаются в них), маршруты вида "fe00:0::/9".
     */
    private static List<CidrBlock> publicRoutes(List<?> nonPublic, boolean ipv6) {
        final long[][] ranges = new long[nonPublic.size()][];
        for (int i = 0; i < ranges.length; i++) {
            final CidrBlock block = CidrBlock.parse((String) nonPublic.get(i));
            final long start = ipv6 ? Long.parseLong(block.address.substring(0, block.address.indexOf(':')), 16) << 16
                    : CidrBlock.ipv4ToLong(block.address);
            ranges[i] = new long[]{start, start + (1L << (32 - block.prefixLength)) - 1L};
        }
        final ArrayList<CidrBlock> routes = new ArrayList<>();
        // The split starts from 0 with prefix 0, which is the whole 32-bit space.
        CidrBlock.splitOutsideRanges(0L, 0, ranges, routes);
        for (int i = 0; ipv6 && i < routes.size(); i++) {
            final long top = CidrBlock.ipv4ToLong(routes.get(i).address);
            // IPv6 routes come back in IPv4 form and are rewritten with the same prefix: top
            // 0xfe000000 becomes "fe00:0::".
            routes.set(i, new CidrBlock(Long.toHexString(top >> 16) + ":" + Long.toHexString(top & 0xffffL) + "::",
                    routes.get(i).prefixLength));
        }
        return routes;
    }

    private ParcelFileDescriptor establishTun(XrayConfig xc) throws IOException {
        // The session name falls back to VPN when the server has none. The interface gets a fixed
        // /30 IPv4 address, plus a /126 IPv6 address when ipv6 is on.
        Builder builder = new Builder()
                .setSession(xc.serverName.isEmpty() ? "VPN" : xc.serverName)
                .setMtu(xc.mtu)
                .addAddress("10.10.14.1", 30);
        if (xc.ipv6) {
            builder.addAddress("fd00:5a7:ffff::1", 126);
        }
        // Without bypassLan every address goes into the tunnel; with it, only the blocks from
        // publicRoutes are routed.
        if (!xc.bypassLan) {
            builder.addRoute("0.0.0.0", 0);
            if (xc.ipv6) {
                builder.addRoute("::", 0);
            }
        } else {
            final List<CidrBlock> routes = publicRoutes(CidrBlock.NON_PUBLIC_IPV4, false);
            if (xc.ipv6) {
                routes.addAll(publicRoutes(CidrBlock.NON_PUBLIC_IPV6, true));
            }
            for (CidrBlock route : routes) {
                builder.addRoute(route.address, route.prefixLength);
            }
        }
        // A DNS entry that the builder rejects is logged and skipped, and the rest are still
        // added.
        for (String dns : xc.dnsServers) {
            try {
                builder.addDnsServer(dns);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "dns " + dns + ": " + e.getMessage());
            }
        }
        // The core's own connections must not loop back into the tunnel, so this app stays
        // outside it unless only listed apps are routed.
        try {
            // In include mode this app is simply left out of the list, because the builder does
            // not accept both allowed and disallowed apps.
            if ("include".equals(xc.perAppMode)) {
                for (String pkg : xc.packages) {
                    if (!pkg.equals(getPackageName())) {
                        builder.addAllowedApplication(pkg);
                    }
                }
            } else {
                if ("exclude".equals(xc.perAppMode)) {
                    for (String pkg : xc.packages) {
                        if (!pkg.equals(getPackageName())) {
                            builder.addDisallowedApplication(pkg);
                        }
                    }
                }
                // In exclude mode, and for any other perAppMode value, this app is disallowed.
                builder.addDisallowedApplication(getPackageName());
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name is logged, and the tunnel is still established.
            Log.w(TAG, "per-app: " + e.getMessage());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // setMetered exists from API 29.
            builder.setMetered(false);
        }
        return builder.establish();
    }

    /**
     * config may still be null here; then only state, diedPid and the always-on flags are set.
     */
    private CoreStatus newStatus(String state) {
        CoreStatus st = new CoreStatus();
        XrayConfig xc = config;
        st.state = state;
        st.diedPid = diedPid;
        if (xc != null) {
            st.serverId = xc.serverId;
            st.serverName = xc.serverName;
            st.proxyOnly = xc.proxyOnly;
            // appInPort is null when httpPort is 0 or negative.
            st.appInPort = xc.httpPort > 0 ? Integer.valueOf(xc.httpPort) : null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // isAlwaysOn and isLockdownEnabled exist from API 29, so older devices leave these
            // fields unset.
            st.alwaysOn = isAlwaysOn();
            st.lockdown = isLockdownEnabled();
        }
        return st;
    }

    /** Сохраняет состояние в core_state.json, рассылает его и обновляет уведомление. */
    private void publish(CoreStatus st) {
        // Stamped here, so every stored status names the process that wrote it; startCore compares
        // this pid to find a process that died.
        st.pid = android.os.Process.myPid();
        st.updatedAt = System.currentTimeMillis();
        status = st;
        CoreUtils.saveCoreState(this, st);
        VpnCoreHelper.broadcastStatus(this, st);
        // Only active states update the notification; other states come from stopCore or fail,
        // which remove it through finish.
        if (StringUtils.isActive(st.state)) {
            main.post(() -> showNotification(st.state, st));
        }
    }

    private void showNotification(String state, CoreStatus st) {
        XrayConfig xc = config;
        // The early connecting notification from onStartCommand has no status, so it shows zero
        // speeds and no start time.
        Notification notification = notifications.buildNotification(
                xc != null ? xc.notification : null,
                xc != null ? xc.serverName : null,
                state,
                st != null ? st.downloadSpeed : 0L,
                st != null ? st.uploadSpeed : 0L,
                st != null ? st.sinceMs : null,
                st != null && "no_network".equals(st.reason) ? "Нет сети — ждём подключения" : null);
        // Each call replaces the notification under the same id, which is how ticks keep it
        // current.
        startForeground(NOTIFICATION_ID, notification);
    }

    /** Тик: счётчики tun-моста, скорость, статус и перенос сторожа. */
    private void updateStats() {
        // Returning here without reposting ends the tick loop; the next successful connect starts
        // it again.
        if (controller == null || !"connected".equals(status.state)) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        CoreStatus st = status.copy();
        if (tunnelConfig != null && HevTunnel.TProxyIsRunning()) {
            long[] stats = HevTunnel.TProxyGetStats();
            // Needs at least four counters; index 1 is used for upload and index 3 for download.
            if (stats != null && stats.length >= 4) {
                // The interval is in whole seconds and at least 1: 2500 ms gives 2, so a rise of
                // 1,000,000 in stats[1] gives uploadSpeed 500000.
                long seconds = Math.max(1L, (now - lastTickAt) / 1000L);
                if (lastStats != null) {
                    // A counter lower than the previous one gives 0 rather than a negative speed.
                    st.uploadSpeed = Math.max(0L, stats[1] - lastStats[1]) / seconds;
                    st.downloadSpeed = Math.max(0L, stats[3] - lastStats[3]) / seconds;
                }
                st.uploadTotal = stats[1];
                st.downloadTotal = stats[3];
                lastStats = stats;
            }
        }
        // Updated even when no counters were read, so the next interval starts from this tick.
        lastTickAt = now;
        publish(st);
        final File logs = CoreUtils.logsDir(getFilesDir());
        try {
            // Both core logs are trimmed on every tick; a trim failure is only logged.
            CoreUtils.trimLogFile(new File(logs, "xray.log"));
            CoreUtils.trimLogFile(new File(logs, "xray-access.log"));
        } catch (IOException e) {
            Log.w(TAG, "log trim: " + e);
        }
        // Re-arming the watchdog on each tick pushes its deadline 60 s ahead.
        CoreWatchdog.arm(this, notifications.startIntent, WATCHDOG_MS);
        main.postDelayed(tick, TICK_MS);
    }

    // ---- команды ----

    private void onCommand(Intent intent) {
        // Runs on the main thread from the command receiver.
        final String cmd = intent.getStringExtra("cmd");
        if ("stop".equals(cmd)) {
            final String reason = intent.getStringExtra("reason");
            // The broadcast carries no start id, so the newest one is used.
            final int id = lastStartId;
            worker.execute(() -> stopCore(reason != null ? reason : "user", id));
        } else if ("measure".equals(cmd)) {
            final String requestId = intent.getStringExtra("requestId");
            final String url = intent.getStringExtra("url");
            final int timeoutMs = intent.getIntExtra("timeoutMs", 5000);
            // Measurement runs on the core's thread pool, not on worker, so it does not wait
            // behind a queued start or stop.
            CoreEnvironment.threadPool.execute(() -> measure(requestId, url, timeoutMs));
        }
    }

    /** Замер через работающее ядро; ответ (-1 — не удалось) уходит только в своё приложение. */
    private void measure(String requestId, String url, int timeoutMs) {
        // Stays -1 if the probe is interrupted.
        long ms = -1L;
        try {
            ProxyResult probe = CoreUtils.invokeWithTimeout(CoreEnvironment.threadPool, controller, url, timeoutMs);
            ms = probe.delayMs;
            if (ms < 0L) {
                Log.w(TAG, "measure: " + probe.error);
            }
        } catch (InterruptedException e) {
            Log.w(TAG, "measure: " + e);
        }
        Intent result = new Intent(getPackageName() + ".core.MEASURE_RESULT")
                .putExtra("requestId", requestId)
                .putExtra("ms", ms);
        // setPackage limits delivery to receivers in this app.
        result.setPackage(getPackageName());
        sendBroadcast(result);
    }
}
