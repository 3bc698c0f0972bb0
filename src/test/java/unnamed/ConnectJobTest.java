package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.github.callanix.flutter_v2ray.v2ray.services.CoreVpnService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.Security;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowVpnService;

/** Job 3: connect / disconnect over dorsavo/core, run by CoreVpnService. */
@RunWith(RobolectricTestRunner.class)
public class ConnectJobTest {
    /**
     * Collects everything written to standard output, where the status events to Dart appear.
     */
    private final ByteArrayOutputStream toDart = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void captureDart() {
        out = System.out;
        // Auto-flush makes each event visible in toDart at once, while the test polls it.
        System.setOut(new PrintStream(toDart, true));
        // Registers a provider under the name AndroidKeyStore; restore removes it by that name so
        // the next test starts without it.
        AndroidKeyStoreStandIn.install();
    }

    @After
    public void restore() {
        System.setOut(out);
        Security.removeProvider("AndroidKeyStore");
    }

    /**
     * Base request: an http inbound tagged app-in on 10809 and a SOCKS inbound on 10808 whose port
     * and credentials match tun; callers may change or remove keys.
     */
    static Map<String, Object> request(String serverName) {
        Map<String, Object> tun = new HashMap<>();
        tun.put("socksPort", 10808);
        tun.put("socksUser", "u");
        tun.put("socksPass", "p");
        Map<String, Object> request = new HashMap<>();
        request.put("config", "{\"inbounds\":[{\"tag\":\"app-in\",\"protocol\":\"http\",\"port\":10809},"
                + "{\"protocol\":\"socks\",\"port\":10808}]}");
        request.put("serverName", serverName);
        request.put("tun", tun);
        request.put("verifyAttempts", 0);
        return request;
    }

    /** Runs the services until core_state.json holds the state (or the time is up); returns getState. */
    static Map<?, ?> awaitState(DartCalls calls, String state) throws Exception {
        // Up to 100 rounds of about 100 ms; the last state is returned even on a timeout, so
        // callers assert on it themselves.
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
        // Subscribes to the status stream before start, so the connecting event is captured too.
        calls.call("dorsavo/core/status", "listen", null);
        assertEquals(false, calls.call("dorsavo/core", "hasVpnPermission", null));
        try {
            calls.call("dorsavo/core", "start", request("S1"));
            fail("start without VPN consent");
        } catch (FlutterException e) {
            assertEquals("no_permission", e.code);
        }

        AtomicReference<ByteBuffer> granted = new AtomicReference<>();
        // The reply is kept raw and decoded only after the consent result has been delivered.
        calls.activity.dart.call("dorsavo/core", "requestVpnPermission", null, granted::set);
        ShadowActivity.IntentForResult dialog = shadowOf(calls.activity).getNextStartedActivityForResult();
        // A null prepare result means consent is held, as it will be once the dialog returns OK.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(calls.activity).receiveResult(dialog.intent, Activity.RESULT_OK, null);
        assertEquals(true, StandardCodec.INSTANCE.decodeEnvelope(granted.get()));

        Map<?, ?> st;
        // The app-in port is taken: the service moves it, and gives the SOCKS inbound a fresh port and credentials.
        try (ServerSocket taken = new ServerSocket(10809, 1, InetAddress.getByName(""))) {
            assertEquals(null, calls.call("dorsavo/core", "start", request("S1")));
            st = awaitState(calls, "connected");
        }
        assertEquals("connected", st.get("state"));
        assertEquals("S1", st.get("serverName"));
        // The map carries every field of the JSON form, the core's pid and proxy-only flag too.
        assertEquals(android.os.Process.myPid(), st.get("pid"));
        assertEquals(false, st.get("proxyOnly"));
        // The status broadcast reaches Dart after core_state.json is written: wait for it too.
        for (int i = 0; i < 100 && !toDart.toString("UTF-8").contains("\"state\":\"connected\""); i++) {
            calls.runServices(100);
        }
        String events = toDart.toString("UTF-8");
        // connecting must be emitted before connected.
        assertTrue(events, events.indexOf("\"state\":\"connecting\"") >= 0
                && events.indexOf("\"state\":\"connecting\"") < events.indexOf("\"state\":\"connected\""));
        JSONObject saved = new JSONObject(CoreUtils.loadCoreRequest(RuntimeEnvironment.getApplication()));
        JSONObject tun = saved.getJSONObject("tun");
        // The saved request is the rewritten one: SOCKS port and user differ from the ones sent.
        assertNotEquals(10808, tun.getInt("socksPort"));
        assertNotEquals("u", tun.getString("socksUser"));
        JSONArray inbounds = new JSONObject(saved.getString("config")).getJSONArray("inbounds");
        // Index 1 is the SOCKS inbound; its port follows the new tun port.
        assertEquals(tun.getInt("socksPort"), inbounds.getJSONObject(1).getInt("port"));
        assertNotEquals(10809, st.get("appInPort"));
        Map<?, ?> inbound = (Map<?, ?>) calls.call("dorsavo/core", "appInbound", null);
        assertEquals(st.get("appInPort"), inbound.get("port"));
        // Index 0 is app-in; the service added an account there, and appInbound reports its user.
        assertEquals(inbounds.getJSONObject(0).getJSONObject("settings").getJSONArray("accounts").getJSONObject(0).getString("user"), inbound.get("user"));

        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // 1447 is the service's notification id.
        Notification shown = shadowOf(nm).getNotification(1447);
        assertNotNull(shown);
        // Its first action stops the tunnel, recorded with reason user_notification.
        shown.actions[0].actionIntent.send();
        st = awaitState(calls, "idle");
        assertEquals("user_notification", st.get("reason"));
        calls.runServices(300);
        // After the stop the service is destroyed and no notification is left.
        assertTrue(calls.services.isEmpty());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void alwaysOnStartUsesTheSavedRequestAndFailsWithoutOne() throws Exception {
        DartCalls calls = new DartCalls();
        ShadowVpnService.setPrepareResult(null);
        // Starts the service with the VpnService action and no request, as an always-on start
        // does.
        Intent alwaysOn = new Intent("android.net.VpnService").setClass(RuntimeEnvironment.getApplication(), CoreVpnService.class);
        RuntimeEnvironment.getApplication().startService(alwaysOn);
        // Nothing saved yet, so it ends in error with reason no_request.
        Map<?, ?> st = awaitState(calls, "error");
        assertEquals("no_request", st.get("reason"));

        calls.call("dorsavo/core", "start", request("Saved"));
        awaitState(calls, "connected");
        calls.call("dorsavo/core", "stop", null);
        assertEquals("idle", awaitState(calls, "idle").get("state"));
        byte[] saved = Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "core_request.json").toPath());
        // The saved request file begins with the bytes "CSB", not JSON text.
        assertEquals("CSB", new String(saved, 0, 3, "UTF-8"));

        // The tunnel's process (pid 4242) died while connected: the restart names it and when it recovered.
        CoreUtils.saveCoreState(RuntimeEnvironment.getApplication(), CoreStatus.fromJson("{\"state\":\"connected\",\"pid\":4242}"));
        RuntimeEnvironment.getApplication().startService(alwaysOn);
        st = awaitState(calls, "connected");
        assertEquals("connected", st.get("state"));
        assertEquals("Saved", st.get("serverName"));
        assertEquals(4242, st.get("diedPid"));
        // The restart reports the dead pid, and recoveredAt equals the new sinceMs.
        assertEquals(st.get("sinceMs"), st.get("recoveredAt"));

        // A start queued behind a stop keeps the service, connected.
        calls.call("dorsavo/core", "stop", null);
        calls.call("dorsavo/core", "start", request("Next"));
        // Up to 50 waits, as connected may first be read for the earlier server.
        for (int i = 0; i < 50 && !"Next".equals(st.get("serverName")); i++) {
            st = awaitState(calls, "connected");
        }
        calls.runServices(300);
        assertEquals("connected", ((Map<?, ?>) calls.call("dorsavo/core", "getState", null)).get("state"));
        assertEquals("Next", st.get("serverName"));
        // One service instance remains.
        assertEquals(1, calls.services.size());

        // The command broadcast a tile would send; setPackage limits it to this app.
        Intent stop = new Intent(StringUtils.commandAction(RuntimeEnvironment.getApplication()))
                .putExtra("cmd", "stop").putExtra("reason", "tile");
        RuntimeEnvironment.getApplication().sendBroadcast(stop.setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        assertEquals("tile", awaitState(calls, "idle").get("reason"));
    }

    @Test
    public void waitNetworkRequestWaitsForANetworkThenConnectsOrGivesUp() throws Exception {
        DartCalls calls = new DartCalls();
        ShadowVpnService.setPrepareResult(null);
        Map<String, Object> wait = new HashMap<>();
        // One backoff step of 500 ms; maxWaitMs is one hour here.
        wait.put("backoffMs", Arrays.asList(500));
        wait.put("maxWaitMs", 3600000);
        Map<String, Object> request = request("S1");
        request.put("waitNetwork", wait);
        // Robolectric's networks have no internet until a test gives one it.
        calls.call("dorsavo/core", "start", request);
        // Still connecting, with reason no_network, while no network has internet.
        assertEquals("no_network", awaitState(calls, "connecting").get("reason"));
        calls.runServices(100);
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals("Нет сети — ждём подключения",
                String.valueOf(shadowOf(nm).getNotification(1447).extras.get(Notification.EXTRA_TEXT)));

        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Giving the active network internet lets the waiting start go on.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        assertEquals("connected", awaitState(calls, "connected").get("state"));

        // Without a network the wait ends in an error once maxWaitMs has passed.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        // The same map object sits inside request, so the next start sends maxWaitMs 10000.
        wait.put("maxWaitMs", 10000);
        calls.call("dorsavo/core", "start", request);
        // After about 10 s with no network, the wait ends in error.
        Map<?, ?> st = awaitState(calls, "error");
        assertEquals("no_network", st.get("reason"));
        calls.runServices(300);
        // A failed wait also stops the service.
        assertTrue(calls.services.isEmpty());
    }

    @Test
    public void badRequestsAndRevokedConsent() throws Exception {
        DartCalls calls = new DartCalls();
        ShadowVpnService.setPrepareResult(null);
        Map<String, Object> noSocks = request("S1");
        noSocks.remove("tun");
        // Both a non-map argument and a request with no tun are rejected as bad_config before any
        // service starts.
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
        // A non-null prepare result means consent is gone by the time the service builds the TUN
        // device.
        ShadowVpnService.setPrepareResult(new Intent());
        Map<?, ?> st = awaitState(calls, "error");
        assertEquals("no_permission", st.get("reason"));
    }
}
