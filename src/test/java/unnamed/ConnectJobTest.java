package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.github.callanix.flutter_v2ray.v2ray.services.CoreVpnService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

/** Job 3: connect / disconnect over dorsavo/core, run by CoreVpnService. */
@RunWith(RobolectricTestRunner.class)
public class ConnectJobTest {
    private final ByteArrayOutputStream toDart = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void captureDart() {
        out = System.out;
        System.setOut(new PrintStream(toDart, true));
        AndroidKeyStoreStandIn.install();
    }

    @After
    public void restore() {
        System.setOut(out);
        Security.removeProvider("AndroidKeyStore");
    }

    static Map<String, Object> request(String serverName) {
        Map<String, Object> tun = new HashMap<>();
        tun.put("socksPort", 10808);
        tun.put("socksUser", "u");
        tun.put("socksPass", "p");
        Map<String, Object> request = new HashMap<>();
        request.put("config", "{\"inbounds\":[{\"tag\":\"app-in\",\"protocol\":\"http\",\"port\":10809}]}");
        request.put("serverName", serverName);
        request.put("tun", tun);
        request.put("verifyAttempts", 0);
        return request;
    }

    /** Runs the services until core_state.json holds the state (or the time is up); returns getState. */
    static Map<?, ?> awaitState(DartCalls calls, String state) throws Exception {
        Map<?, ?> st = null;
        for (int i = 0; i < 100; i++) {
            calls.runServices(100);
            st = (Map<?, ?>) calls.call("dorsavo/core", "getState", null);
            if (state.equals(st.get("state"))) {
                break;
            }
        }
        return st;
    }

    @Test
    public void consentStartStatusStreamAndStopFromTheNotification() throws Exception {
        DartCalls calls = new DartCalls();
        calls.call("dorsavo/core/status", "listen", null);
        assertEquals(false, calls.call("dorsavo/core", "hasVpnPermission", null));
        try {
            calls.call("dorsavo/core", "start", request("S1"));
            fail("start without VPN consent");
        } catch (FlutterException e) {
            assertEquals("no_permission", e.code);
        }

        AtomicReference<ByteBuffer> granted = new AtomicReference<>();
        calls.activity.dart.call("dorsavo/core", "requestVpnPermission", null, granted::set);
        ShadowActivity.IntentForResult dialog = shadowOf(calls.activity).getNextStartedActivityForResult();
        ShadowVpnService.setPrepareResult(null);
        shadowOf(calls.activity).receiveResult(dialog.intent, Activity.RESULT_OK, null);
        assertEquals(true, StandardCodec.INSTANCE.decodeEnvelope(granted.get()));

        assertEquals(null, calls.call("dorsavo/core", "start", request("S1")));
        Map<?, ?> st = awaitState(calls, "connected");
        assertEquals("connected", st.get("state"));
        assertEquals("S1", st.get("serverName"));
        assertEquals(10809, st.get("appInPort"));
        String events = toDart.toString("UTF-8");
        assertTrue(events, events.indexOf("\"state\":\"connecting\"") >= 0
                && events.indexOf("\"state\":\"connecting\"") < events.indexOf("\"state\":\"connected\""));
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "core_request.json").isFile());

        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification shown = shadowOf(nm).getNotification(1447);
        assertNotNull(shown);
        shown.actions[0].actionIntent.send();
        st = awaitState(calls, "idle");
        assertEquals("user_notification", st.get("reason"));
        assertTrue(calls.services.isEmpty());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void alwaysOnStartUsesTheSavedRequestAndFailsWithoutOne() throws Exception {
        DartCalls calls = new DartCalls();
        ShadowVpnService.setPrepareResult(null);
        Intent alwaysOn = new Intent("android.net.VpnService").setClass(RuntimeEnvironment.getApplication(), CoreVpnService.class);
        RuntimeEnvironment.getApplication().startService(alwaysOn);
        Map<?, ?> st = awaitState(calls, "error");
        assertEquals("no_request", st.get("reason"));

        calls.call("dorsavo/core", "start", request("Saved"));
        awaitState(calls, "connected");
        calls.call("dorsavo/core", "stop", null);
        assertEquals("idle", awaitState(calls, "idle").get("state"));
        byte[] saved = Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "core_request.json").toPath());
        assertEquals("CSB", new String(saved, 0, 3, "UTF-8"));

        RuntimeEnvironment.getApplication().startService(alwaysOn);
        st = awaitState(calls, "connected");
        assertEquals("connected", st.get("state"));
        assertEquals("Saved", st.get("serverName"));

        Intent stop = new Intent(StringUtils.commandAction(RuntimeEnvironment.getApplication()))
                .putExtra("cmd", "stop").putExtra("reason", "tile");
        RuntimeEnvironment.getApplication().sendBroadcast(stop.setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        assertEquals("tile", awaitState(calls, "idle").get("reason"));
    }

    @Test
    public void badRequestsAndRevokedConsent() throws Exception {
        DartCalls calls = new DartCalls();
        ShadowVpnService.setPrepareResult(null);
        Map<String, Object> noSocks = request("S1");
        noSocks.remove("tun");
        for (Object args : new Object[] {"text", noSocks}) {
            try {
                calls.call("dorsavo/core", "start", args);
                fail("start " + args);
            } catch (FlutterException e) {
                assertEquals("bad_config", e.code);
            }
        }

        // Consent withdrawn between the app's check and the service's establish(): no TUN device.
        calls.call("dorsavo/core", "start", request("S1"));
        ShadowVpnService.setPrepareResult(new Intent());
        Map<?, ?> st = awaitState(calls, "error");
        assertEquals("no_permission", st.get("reason"));
    }
}
