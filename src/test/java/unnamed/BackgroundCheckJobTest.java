/*
 * Exercises the background check: settings and session sent over the "dorsavo/app" channel decide
 * whether job 7310 is pending in JobScheduler. runJob then starts NoticeJobService, waits for its
 * worker thread and returns the summary line it logged. The HTTP test installs a process-wide
 * https handler once. While the shared server field points at a local HttpServer, the handler
 * records each https URL in requested and answers it on loopback. answerStatus and configHeaders
 * carry the config answer to the server thread and the seen headers back. The other tests cover
 * scheduling, saved 401 and flag state, and ConfigHeaders.updateState alone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import pro.dorsavo.dorsavo_app.NoticeJobService;

/**
 * Job 10: Dart saves the session and the switches over the app channel, job 7310 is scheduled,
 * and NoticeJobService runs the check with what was saved. CoreUtils.normalizeEndpoint keeps only
 * https on vpn.example, so the HTTP test sends https to a local server, as a hosts file would.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundCheckJobTest {

    /**
     * Pairs alternate key, value; keys must be Strings, an odd count throws on the last key, a
     * repeated key keeps its last value, and null values are kept, which the token test needs.
     */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    /**
     * Null while no job with id 7310 is scheduled, so it serves both for "scheduled" and
     * "cancelled" checks.
     */
    private static JobInfo pending() {
        return RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getPendingJob(7310);
    }

    /** Runs the job as JobScheduler would and returns the line the check logs. */
    private static String runJob() throws Exception {
        NoticeJobService service = Robolectric.setupService(NoticeJobService.class);
        // Only the job id 7310 is set; every other field is null, zero or false.
        JobParameters params = new JobParameters(null, null, 7310, null, null, null, 0, false, false, false, null, null, null);
        // True from onStartJob means the work goes on in the background, hence the join on
        // workThread next.
        assertTrue(service.onStartJob(params));
        // Waits at most ten seconds; if the thread is still running then, the summary may not be
        // logged yet and runJob returns null.
        service.workThread.join(10000);
        String line = null;
        // The loop keeps the last matching line, so a second run in the same test returns its own
        // summary, not the first run's.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DorsavoCore")) {
            if (item.msg.startsWith("фон: подписка")) {
                line = item.msg;
            }
        }
        return line;
    }

    /**
     * Volatile because the test thread writes these while the job's worker thread and the server
     * thread read them.
     */
    private static volatile HttpServer server;
    private static volatile String answerStatus;
    private static volatile Headers configHeaders;
    /**
     * Appended from the thread that opens connections and read by the test thread, hence a
     * concurrent list.
     */
    private static final List<String> requested = new CopyOnWriteArrayList<>();
    /**
     * Non-null once the factory is installed; URL.setURLStreamHandlerFactory may be set only once
     * per JVM, so routeHttps is synchronized and returns early on later calls.
     */
    private static URL plainHttps;

    /** Once per JVM: https goes to the test's server while it runs, else to the default handler. */
    private static synchronized void routeHttps() throws IOException {
        if (plainHttps != null) {
            return;
        }
        // Built before the factory exists, so it keeps the JDK's https handler; resolving a full
        // https URL against it reuses that handler.
        plainHttps = new URL("https://localhost/");
        // Returning null for other protocols leaves their default handlers in place.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                HttpServer local = server;
                if (local == null) {
                    // No test server running: the URL is opened with the JDK's https handler as
                    // usual.
                    return new URL(plainHttps, url.toString()).openConnection();
                }
                requested.add(url.toString());
                // Keeps only path and query (getFile) and drops the host, so a URL like
                // /app/v1/notices?token=nt&tenant=tt&since=0 on any host reaches the local server
                // over plain http.
                return new URL("http://127.0.0.1:" + local.getAddress().getPort() + url.getFile()).openConnection();
            }

            @Override
            protected int getDefaultPort() {
                return 443;
            }
        });
    }

    @Test
    public void checkFetchesStatusNoticesAndUpdateFromServer() throws Exception {
        routeHttps();
        // Port 0 lets the OS pick a free port, read back through getAddress in the handler.
        HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only the config request's headers are kept, for the Authorization, device and ETag
            // checks.
            if (path.equals("/app/v1/config")) {
                configHeaders = exchange.getRequestHeaders();
            }
            // Any path other than config and notices gets the update manifest; expiresAt is in
            // seconds, so 1700000000 comes back as 1700000000000 ms in the flag.
            String body = path.equals("/app/v1/config") ? "{\"status\":\"" + answerStatus + "\",\"expiresAt\":1700000000}"
                    : path.equals("/app/v1/notices") ? "{\"notices\":[{\"id\":\"n1\",\"title\":\"Работы\",\"text\":\"Ночью\"}]}"
                    : "{\"android\":{\"versionName\":\"9.9\",\"versionCode\":999}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Every answer carries the same ETag, which the second run must send back.
            exchange.getResponseHeaders().add("ETag", "\"e1\"");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        local.start();
        // Set only after start, so the handler never routes to a server that is not listening.
        server = local;
        try {
            DartCalls calls = new DartCalls();
            calls.call("dorsavo/app", "setNotifySettings", map("updates", true, "news", true, "subscription", true,
                    "token", "nt", "baseUrl", "https://api.vpn.example", "tenant", "tt"));
            calls.call("dorsavo/app", "setConnectBg", map("session", "tok-1", "deviceId", "dev-1", "ident", "u1",
                    "subId", "s1", "title", "Pro  план", "renewUrl", "https://pay.vpn.example/r",
                    "baseUrl", "https://api.vpn.example", "headers", map("X-Sub-Domain", "abc")));
            // Read per request, so it must be set before each run.
            answerStatus = "expired";
            assertEquals("фон: подписка — expired, показано «закончилась»; объявления — показано 1;"
                    + " обновление — показано «Доступна версия 9.9»", runJob());
            // The three requests come in this order: config, notices, update manifest.
            assertEquals("https://api.vpn.example/app/v1/config", requested.get(0));
            assertEquals("https://api.vpn.example/app/v1/notices?token=nt&tenant=tt&since=0", requested.get(1));
            assertEquals("https://sub.vpnapp.example/dl/latest-app.json", requested.get(2));
            assertEquals("Bearer tok-1", configHeaders.getFirst("Authorization"));
            assertEquals("dev-1", configHeaders.getFirst("X-Device-Id"));
            assertEquals("abc", configHeaders.getFirst("X-Sub-Domain"));
            assertEquals("1", configHeaders.getFirst("X-App-Build"));
            // The first run has no stored ETag, so no If-None-Match is sent.
            assertNull(configHeaders.getFirst("If-None-Match"));
            ShadowNotificationManager notifications =
                    shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
            Notification ended = notifications.getNotification("sub-ended", 7304);
            // The saved title "Pro  план" shows with its double space collapsed to one.
            assertEquals("Подписка «Pro план» закончилась", ended.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Продлить", ended.actions[0].title);
            assertNotNull(notifications.getNotification("notice:n1", 7302));
            assertNotNull(notifications.getNotification("update", 7303));
            // The flag is handed out once: this call returns it, the next returns null.
            Map flag = (Map) calls.call("dorsavo/app", "consumeSubscriptionFlag", null);
            assertEquals("expired", flag.get("status"));
            assertEquals(1700000000000L, ((Number) flag.get("expiresAtMs")).longValue());
            assertNull(calls.call("dorsavo/app", "consumeSubscriptionFlag", null));
            // Second run: the ETag is sent back; the notice and the update are not shown again.
            answerStatus = "active";
            // Second run: the notice n1 and version 9.9 were shown already, and "active" removes
            // the sub-ended notification.
            assertEquals("фон: подписка — active; объявления — показано 0; обновление — новее нет (9.9)", runJob());
            assertEquals("\"e1\"", configHeaders.getFirst("If-None-Match"));
            assertNull(notifications.getNotification("sub-ended", 7304));
        } finally {
            // Cleared before stopping so any later https call falls back to the default handler.
            server = null;
            local.stop(0);
        }
    }

    @Test
    public void savedSessionSchedulesJobAndCheckReadsIt() throws Exception {
        DartCalls calls = new DartCalls();
        assertEquals(true, calls.call("dorsavo/app", "setNotifySettings",
                map("updates", false, "news", false, "subscription", true)));
        // Subscription alerts on but no session saved yet, so no job is scheduled.
        assertNull(pending());
        // No device id: the session is read back (decrypted) but the request cannot be signed.
        assertEquals(true, calls.call("dorsavo/app", "setConnectBg",
                map("session", "tok-1", "ident", "u1", "subId", "s1", "baseUrl", "https://api.vpn.example")));
        JobInfo job = pending();
        assertNotNull(job);
        // Hourly period, and persisted so it survives a reboot.
        assertEquals(3600000L, job.getIntervalMillis());
        assertTrue(job.isPersisted());
        // No device id was saved, so the subscription check reports incomplete context.
        assertEquals("фон: подписка — контекст неполный; объявления — выкл; обновление — выкл", runJob());
        // Clearing the session cancels the job, as nothing is left to check.
        calls.call("dorsavo/app", "setConnectBg", null);
        // Null arguments clear the session, and the job is cancelled with it.
        assertNull(pending());
    }

    @Test
    public void rejectedSessionWaitsForNewOneAndFlagIsHandedOnce() throws Exception {
        DartCalls calls = new DartCalls();
        Map<String, Object> session = map("session", "tok-1", "ident", "u1", "subId", "s1");
        calls.call("dorsavo/app", "setNotifySettings", map("updates", false, "news", false));
        calls.call("dorsavo/app", "setConnectBg", session);
        // What a 401 answer and an "expired" answer leave behind.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("connect_bg_config", 0);
        prefs.edit().putBoolean("rejected401", true).putString("flagStatus", "expired")
                .putLong("flagAtMs", 5L).commit();
        // With the rejected flag set, the check asks the server nothing until a new session is
        // saved.
        assertTrue(runJob().startsWith("фон: подписка — сессия не принята (401), ждём входа в приложении — не спрашиваем;"));
        calls.call("dorsavo/app", "setConnectBg", session);
        // Saving the session again clears the rejection, so the check goes on and stops only at
        // the missing device id.
        assertTrue(runJob().startsWith("фон: подписка — контекст неполный;"));
        Map flag = (Map) calls.call("dorsavo/app", "consumeSubscriptionFlag", null);
        assertEquals("expired", flag.get("status"));
        // changedAtMs comes from flagAtMs and subId from the saved session; no expiry was saved,
        // so expiresAtMs is absent.
        assertEquals(5L, ((Number) flag.get("changedAtMs")).longValue());
        assertEquals("s1", flag.get("subId"));
        assertNull(flag.get("expiresAtMs"));
        assertNull(calls.call("dorsavo/app", "consumeSubscriptionFlag", null));
    }

    @Test
    public void jobKeptForNewsWithTokenAndNotRescheduled() {
        DartCalls calls = new DartCalls();
        calls.call("dorsavo/app", "setNotifySettings", map("updates", false, "news", true));
        // News on but no token yet: nothing to fetch, so no job.
        assertNull(pending());
        // Settings merge with what was saved: news stays on and the token makes the job needed.
        calls.call("dorsavo/app", "setNotifySettings", map("token", "n-1", "baseUrl", "https://api.vpn.example"));
        assertNotNull(pending());
        // Same settings again: the pending job and its period stay.
        calls.call("dorsavo/app", "setNotifySettings", map("tenant", "t"));
        // Exactly one scheduling log line shows the third call left the pending job alone instead
        // of scheduling again.
        int scheduled = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DorsavoCore")) {
            if (item.msg.startsWith("фон: задача проверки")) {
                scheduled++;
            }
        }
        assertEquals(1, scheduled);
        // An explicit null token removes the saved one, and with it the reason for the job.
        Map<String, Object> noToken = map("token", null);
        calls.call("dorsavo/app", "setNotifySettings", noToken);
        assertNull(pending());
    }

    @Test
    public void statusTransitionsDecideNotices() {
        // active to expired: notify, raise the flag and block.
        StatusTransition t = ConfigHeaders.updateState(new ConnectStatus("active", false), new StatusResponse("expired", null));
        assertTrue(t.shouldNotify && t.flagged && !t.ended && t.state.blocked);
        // The same status again changes nothing.
        t = ConfigHeaders.updateState(t.state, new StatusResponse("expired", null));
        assertFalse(t.shouldNotify || t.flagged || t.ended);
        // limited raises the flag without a notification.
        t = ConfigHeaders.updateState(t.state, new StatusResponse("limited", null));
        assertTrue(t.flagged && !t.shouldNotify);
        // An unknown status keeps the block; only "active" lifts it.
        t = ConfigHeaders.updateState(t.state, new StatusResponse("paused", null));
        assertTrue(t.state.blocked && !t.ended);
        // Only active lifts the block and ends it, without a flag.
        t = ConfigHeaders.updateState(t.state, new StatusResponse("active", null));
        assertTrue(t.ended && !t.state.blocked && !t.flagged);
    }
}
