/*
 * Tests the diagnostics methods on the core channel: the core version and debug info, crash
 * reports from the crash handler, the daemon log and its rotation, exit reasons from the activity
 * manager, and the app inbound. Most tests prepare files in the app's files dir or shadowed system
 * state before building DartCalls, because attaching reads them. In the crash test, the test
 * handler is installed before DartCalls so the crash handler set up on attach chains to it.
 * restoreHandler then puts back the handler saved when the test object was built. daemonLog polls
 * because the daemon log is written on its own thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.ComponentName;
import android.content.Context;

import com.github.callanix.flutter_v2ray.v2ray.services.CoreVpnService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

/** Job 5: diagnostics on dorsavo/core, the crash handler and the daemon log. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsJobTest {
    /**
     * Captured when the test object is built, before any test replaces it, and restored after each
     * test so one test's crash handler does not chain into the next.
     */
    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Directory holding daemon.log and its rotated copy daemon.log.1.
     */
    private final File logs = new File(app.getFilesDir(), "logs");

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    private static void write(File file, String text) throws Exception {
        // Parent directories are created first, then Files.write creates the file or replaces its
        // contents.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static Object core(DartCalls calls, String method, Object args) {
        return calls.call("dorsavo/core", method, args);
    }

    /** The crash reports crashFiles hands over, as [proc, timestamp, text] maps. */
    private static List<Map<?, ?>> crashFiles(DartCalls calls) {
        return (List<Map<?, ?>>) ((Map<?, ?>) core(calls, "crashFiles", null)).get("files");
    }

    /** Polls debugLogs until the daemon section holds the text (the log is written on its own thread). */
    private static String daemonLog(DartCalls calls, Map<String, Object> args, String expected) {
        String text = "";
        // Makes at most 50 reads with 20 ms of idling after each, about 1 s in all. If the
        // expected text never shows up, the last text read is returned so the caller's assertion
        // message shows what was there.
        for (int i = 0; i < 50 && !text.contains(expected); i++) {
            text = (String) ((Map<?, ?>) core(calls, "debugLogs", args)).get("daemon");
            DartCalls.idle(20);
        }
        return text;
    }

    @Test
    public void crashReportDaemonLogAndSavedRequestThroughCoreChannel() throws Exception {
        List<Throwable> passedOn = new ArrayList<>();
        // Collects what the crash handler passes on; it must be installed before DartCalls
        // attaches the plugin.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        DartCalls calls = new DartCalls();
        assertEquals("Xray 26.10.21", core(calls, "coreVersion", null));
        assertEquals("Xray 26.10.21", ((Map<?, ?>) core(calls, "debugInfo", null)).get("coreVersion"));

        // The plugin's attach installed the crash handler: each uncaught exception leaves a report
        // and goes on to the handler that was there before; of more than five, the newest five stay.
        for (int i = 0; i < 7; i++) {
            DartCalls.idle(20);
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("w"), new IllegalStateException("boom" + i));
        }
        // None of the seven exceptions is swallowed by the crash handler.
        assertEquals(7, passedOn.size());
        List<Map<?, ?>> files = crashFiles(calls);
        // Seven reports with five kept: boom0 and boom1 are dropped, so index 0 holds boom2 and
        // index 4 holds boom6, oldest first.
        assertEquals(5, files.size());
        // Reports from this process are tagged with proc "app" and carry a positive timestamp.
        assertEquals("app", files.get(4).get("proc"));
        assertTrue(((Number) files.get(4).get("timestamp")).longValue() > 0);
        assertTrue(((String) files.get(0).get("text")).contains("IllegalStateException: boom2"));
        assertTrue(((String) files.get(4).get("text")).contains("IllegalStateException: boom6"));
        // Each report is handed over once.
        assertEquals(Collections.emptyList(), crashFiles(calls));

        Map<String, Object> onlyDaemon = Collections.singletonMap("only", Arrays.asList("daemon"));
        // The daemon log records the UI process start when the plugin attaches.
        assertTrue(daemonLog(calls, onlyDaemon, "UI-процесс запущен").contains("UI-процесс запущен"));

        // clearSavedRequest returns null, deletes core_request.json and writes a line about it to
        // the daemon log.
        File request = new File(app.getFilesDir(), "core_request.json");
        write(request, "{}");
        assertNull(core(calls, "clearSavedRequest", null));
        assertFalse(request.exists());
        assertTrue(daemonLog(calls, onlyDaemon, "сохранённый запрос стёрт").contains("сохранённый запрос стёрт"));
    }

    @Test
    public void daemonLogRotatesAndIsReadAcrossBothFiles() throws Exception {
        DartCalls calls = new DartCalls();
        File daemon = new File(logs, "daemon.log");
        // Waits for the startup line so that line is already written before the file is replaced
        // below.
        daemonLog(calls, null, "UI-процесс запущен");
        // Fills about 600 KiB so the daemon.log written next is large enough for the following log
        // write to rotate it.
        char[] big = new char[600 * 1024];
        Arrays.fill(big, 'x');
        write(daemon, "old-first\n" + new String(big) + "\nold-last\n");
        // This write rotates the log: the old content ends up in daemon.log.1 and daemon.log
        // starts again small.
        DaemonLogger.logWarning(app, "после ротации");
        // daemonMaxBytes 4096 caps the tail read across both files.
        String text = daemonLog(calls, Collections.singletonMap("daemonMaxBytes", 4096), "после ротации");
        assertTrue(new File(logs, "daemon.log.1").isFile());
        assertTrue(daemon.length() < 1024);
        // The tail spans the rotated file and the new one, newest last, within the daemon limit.
        assertTrue(text, text.contains("old-last\n") && text.endsWith(" W после ротации\n"));
        // old-first sits at the start of the 600 KiB file, far outside a 4096-byte tail, so it is
        // cut.
        assertFalse(text.contains("old-first"));
        // The test allows the tail up to 64 bytes past the requested limit.
        assertTrue(text.getBytes(StandardCharsets.UTF_8).length <= 4096 + 64);
    }

    /**
     * Adds an exit record to the shadow activity manager, with the description "d" plus the pid so
     * each record can be told apart.
     */
    private void exit(String process, int pid, long timestamp, int reason) {
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).addApplicationExitInfo(
                ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder().setProcessName(process).setPid(pid)
                        .setTimestamp(timestamp).setReason(reason).setDescription("d" + pid).build());
    }

    @Test
    public void exitReasonsKeepOnlyNewerDaemonExitsAndMarkTheTunnelHolder() throws Exception {
        // diedPid 4242 matches the second daemon exit, and that match is what marks the exit with
        // tun true.
        write(new File(app.getFilesDir(), "core_state.json"), "{\"state\":\"error\",\"diedPid\":4242}");
        String daemon = app.getPackageName() + ":RunSoLibV2RayDaemon";
        // Of the three exits, only pid 4242 is both a daemon exit and after sinceMs 1000. Pid 1 at
        // 500 is too old, and pid 7 belongs to the main app process.
        exit(daemon, 1, 500, ApplicationExitInfo.REASON_CRASH);
        exit(daemon, 4242, 2000, ApplicationExitInfo.REASON_LOW_MEMORY);
        exit(app.getPackageName(), 7, 3000, ApplicationExitInfo.REASON_CRASH);
        DartCalls calls = new DartCalls();
        List<?> exits = (List<?>) core(calls, "exitReasons", Collections.singletonMap("sinceMs", 1000));
        assertEquals(1, exits.size());
        Map<?, ?> exit = (Map<?, ?>) exits.get(0);
        assertEquals(4242, exit.get("pid"));
        // REASON_LOW_MEMORY is reported as the string low_memory.
        assertEquals("low_memory", exit.get("reason"));
        assertEquals("d4242", exit.get("description"));
        assertEquals(Boolean.TRUE, exit.get("tun"));
        // The UI start wrote the exits it had not reported yet into the daemon log.
        String log = daemonLog(calls, null, "прошлый процесс приложения (pid 7)");
        assertTrue(log, log.contains("прошлый процесс демона (pid 4242)"));
    }

    @Test
    public void appInboundOnlyForTheRunningCoresPortAndServer() throws Exception {
        // The config declares an http inbound tagged app-in on port 18089 with a single account.
        String config = "{\"inbounds\":[{\"tag\":\"app-in\",\"protocol\":\"http\",\"port\":18089,"
                + "\"settings\":{\"accounts\":[{\"user\":\"u1\",\"pass\":\"p1\"}]}}]}";
        write(new File(app.getFilesDir(), "core_request.json"),
                new JSONObject().put("config", config).put("serverId", "s1").toString());
        File state = new File(app.getFilesDir(), "core_state.json");
        // The state matches the saved request on both server s1 and port 18089.
        write(state, "{\"state\":\"connected\",\"serverId\":\"s1\",\"appInPort\":18089,\"pid\":0}");
        // The VPN service must also be listed as running for appInbound to answer.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, CoreVpnService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        DartCalls calls = new DartCalls();
        Map<?, ?> inbound = (Map<?, ?>) core(calls, "appInbound", null);
        assertEquals(18089, inbound.get("port"));
        assertEquals("u1", inbound.get("user"));
        assertEquals("p1", inbound.get("pass"));
        // A different server id, or below a different port, makes appInbound return null.
        write(state, "{\"state\":\"connected\",\"serverId\":\"s2\",\"appInPort\":18089,\"pid\":0}");
        assertNull(core(calls, "appInbound", null));
        write(state, "{\"state\":\"connected\",\"serverId\":\"s1\",\"appInPort\":18090,\"pid\":0}");
        assertNull(core(calls, "appInbound", null));
    }
}
