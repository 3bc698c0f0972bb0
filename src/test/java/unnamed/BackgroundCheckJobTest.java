package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import pro.dorsavo.dorsavo_app.NoticeJobService;

/**
 * Job 10: Dart saves the session and the switches over the app channel, job 7310 is scheduled,
 * and NoticeJobService runs the check with what was saved. The check's HTTP stages are not run:
 * CoreUtils.normalizeEndpoint sends every base URL that is not https on vpn.example to the
 * service's own host, so no setting points them at a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundCheckJobTest {

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private static JobInfo pending() {
        return RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getPendingJob(7310);
    }

    /** Runs the job as JobScheduler would and returns the line the check logs. */
    private static String runJob() throws Exception {
        NoticeJobService service = Robolectric.setupService(NoticeJobService.class);
        JobParameters params = new JobParameters(null, null, 7310, null, null, null, 0, false, false, false, null, null, null);
        assertTrue(service.onStartJob(params));
        service.workThread.join(10000);
        String line = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DorsavoCore")) {
            if (item.msg.startsWith("фон: подписка")) {
                line = item.msg;
            }
        }
        return line;
    }

    @Test
    public void savedSessionSchedulesJobAndCheckReadsIt() throws Exception {
        DartCalls calls = new DartCalls();
        assertEquals(true, calls.call("dorsavo/app", "setNotifySettings",
                map("updates", false, "news", false, "subscription", true)));
        assertNull(pending());
        // No device id: the session is read back (decrypted) but the request cannot be signed.
        assertEquals(true, calls.call("dorsavo/app", "setConnectBg",
                map("session", "tok-1", "ident", "u1", "subId", "s1", "baseUrl", "https://api.vpn.example")));
        JobInfo job = pending();
        assertNotNull(job);
        assertEquals(3600000L, job.getIntervalMillis());
        assertTrue(job.isPersisted());
        assertEquals("фон: подписка — контекст неполный; объявления — выкл; обновление — выкл", runJob());
        // Clearing the session cancels the job, as nothing is left to check.
        calls.call("dorsavo/app", "setConnectBg", null);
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
        assertTrue(runJob().startsWith("фон: подписка — сессия не принята (401), ждём входа в приложении — не спрашиваем;"));
        calls.call("dorsavo/app", "setConnectBg", session);
        assertTrue(runJob().startsWith("фон: подписка — контекст неполный;"));
        Map flag = (Map) calls.call("dorsavo/app", "consumeSubscriptionFlag", null);
        assertEquals("expired", flag.get("status"));
        assertEquals(5L, ((Number) flag.get("changedAtMs")).longValue());
        assertEquals("s1", flag.get("subId"));
        assertNull(flag.get("expiresAtMs"));
        assertNull(calls.call("dorsavo/app", "consumeSubscriptionFlag", null));
    }

    @Test
    public void jobKeptForNewsWithTokenAndNotRescheduled() {
        DartCalls calls = new DartCalls();
        calls.call("dorsavo/app", "setNotifySettings", map("updates", false, "news", true));
        assertNull(pending());
        calls.call("dorsavo/app", "setNotifySettings", map("token", "n-1", "baseUrl", "https://api.vpn.example"));
        assertNotNull(pending());
        // Same settings again: the pending job and its period stay.
        calls.call("dorsavo/app", "setNotifySettings", map("tenant", "t"));
        int scheduled = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DorsavoCore")) {
            if (item.msg.startsWith("фон: задача проверки")) {
                scheduled++;
            }
        }
        assertEquals(1, scheduled);
        Map<String, Object> noToken = map("token", null);
        calls.call("dorsavo/app", "setNotifySettings", noToken);
        assertNull(pending());
    }

    @Test
    public void statusTransitionsDecideNotices() {
        StatusTransition t = ConfigHeaders.updateState(new ConnectStatus("active", false), new StatusResponse("expired", null));
        assertTrue(t.shouldNotify && t.flagged && !t.ended && t.state.blocked);
        t = ConfigHeaders.updateState(t.state, new StatusResponse("expired", null));
        assertFalse(t.shouldNotify || t.flagged || t.ended);
        t = ConfigHeaders.updateState(t.state, new StatusResponse("limited", null));
        assertTrue(t.flagged && !t.shouldNotify);
        // An unknown status keeps the block; only "active" lifts it.
        t = ConfigHeaders.updateState(t.state, new StatusResponse("paused", null));
        assertTrue(t.state.blocked && !t.ended);
        t = ConfigHeaders.updateState(t.state, new StatusResponse("active", null));
        assertTrue(t.ended && !t.state.blocked && !t.flagged);
    }
}
