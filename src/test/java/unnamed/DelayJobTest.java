/*
 * Checks that the delay methods on the core channel report a non-negative millisecond count
 * against a local HTTP server that answers 204. They report -1 when the target refuses the
 * connection or the config is not JSON, and a blank config is rejected with the bad_config code.
 * Each test gets its own server from serve, which stop shuts down. The connected test starts the
 * service through the ConnectJobTest helpers and waits for the connected state. It then measures
 * through the running service while pumping the main looper at wall-clock pace, and finally reads
 * the core's log through debugLogs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

/** Job 4: delay tests over dorsavo/core against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DelayJobTest {
    /**
     * Created again before each test and stopped after it, so no test reuses another's server.
     */
    private HttpServer server;
    /**
     * Full endpoint on the port the system picked when the server was bound.
     */
    private String url;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 leaves the system default
        // in place.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/generate_204", exchange -> {
            // A length of -1 means no response body is sent, which matches a 204 status.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        // The port is read back from the bound address because it was not chosen here.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/generate_204";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Builds the argument map that each delay method takes: a null config stays null, and the
     * timeout is fixed at 3000 ms.
     */
    static Map<String, Object> args(String config, String url) {
        Map<String, Object> args = new HashMap<>();
        args.put("config", config);
        args.put("url", url);
        args.put("timeoutMs", 3000);
        return args;
    }

    /**
     * Calls as Dart does, the main looper's clock kept to real time while the reply is awaited, so
     * the plugin's reply timeout does not pass before the service's answer can arrive.
     */
    static Object callInRealTime(DartCalls calls, String method, Object args) throws Exception {
        AtomicReference<ByteBuffer> reply = new AtomicReference<>();
        calls.activity.dart.call("dorsavo/core", method, args, reply::set);
        // Polls for at most 10 s of wall time (10_000_000_000 ns). Each pass sleeps 5 ms and then
        // advances the looper by exactly the nanoseconds that passed since the previous pass, so a
        // 5.2 ms pass moves the looper clock 5.2 ms. The loop stops as soon as the reply callback
        // has stored a buffer.
        for (long at = System.nanoTime(), end = at + 10_000_000_000L; reply.get() == null && at < end; ) {
            Thread.sleep(5);
            long now = System.nanoTime();
            ShadowLooper.idleMainLooper(now - at, TimeUnit.NANOSECONDS);
            at = now;
        }
        return StandardCodec.INSTANCE.decodeEnvelope(reply.get());
    }

    @Test
    public void measureDelayAndResultThroughTheCore() throws Exception {
        DartCalls calls = new DartCalls();
        // An empty JSON object is accepted as a config.
        long ms = (Long) calls.call("dorsavo/core", "measureDelay", args("{}", url));
        assertTrue("ms " + ms, ms >= 0);

        Map<?, ?> result = (Map<?, ?>) calls.call("dorsavo/core", "measureDelayResult", args("{}", url));
        assertTrue(result.toString(), (Long) result.get("ms") >= 0);
        assertNull(result.get("err"));

        int closed;
        // Binding port 0 and closing the socket at once yields a port with no listener, so the
        // request below is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closed = socket.getLocalPort();
        }
        result = (Map<?, ?>) calls.call("dorsavo/core", "measureDelayResult", args("{}", "http://127.0.0.1:" + closed + "/"));
        assertEquals(-1L, result.get("ms"));
        assertNotNull(result.get("err"));
        // For a config that is not JSON, measureDelayResult reports -1 with an error, and
        // measureDelay returns a plain -1 instead of throwing.
        result = (Map<?, ?>) calls.call("dorsavo/core", "measureDelayResult", args("not json", url));
        assertEquals(-1L, result.get("ms"));
        assertNotNull(result.get("err"));
        assertEquals(-1L, calls.call("dorsavo/core", "measureDelay", args("not json", url)));

        // A config of only whitespace is handled differently from one that cannot be parsed: it
        // throws with the code bad_config.
        try {
            calls.call("dorsavo/core", "measureDelay", args("  ", url));
            fail("blank config");
        } catch (FlutterException e) {
            assertEquals("bad_config", e.code);
        }
    }

    @Test
    public void connectedDelayGoesThroughTheRunningService() throws Exception {
        DartCalls calls = new DartCalls();
        // The config is null, and before any service is running measureConnectedDelay returns -1.
        Map<String, Object> measure = args(null, url);
        assertEquals(-1L, calls.call("dorsavo/core", "measureConnectedDelay", measure));

        // A null prepare result means VPN permission counts as granted, so start needs no consent.
        ShadowVpnService.setPrepareResult(null);
        Map<String, Object> request = ConnectJobTest.request("S1");
        // One verify attempt against the local server makes the connected state carry
        // verifyDelayMs.
        request.put("verifyAttempts", 1);
        request.put("verifyUrl", url);
        calls.call("dorsavo/core", "start", request);
        Map<?, ?> st = ConnectJobTest.awaitState(calls, "connected");
        assertEquals("connected", st.get("state"));
        assertTrue(st.toString(), (Integer) st.get("verifyDelayMs") >= 0);
        // The answer comes from the running service, so the looper must keep pace with real time
        // until it arrives.
        long ms = (Long) callInRealTime(calls, "measureConnectedDelay", measure);
        assertTrue("ms " + ms, ms >= 0);
        // The core's own log (the config's log block points it at logs/xray.log) is in debugLogs.
        Map<?, ?> logs = (Map<?, ?>) calls.call("dorsavo/core", "debugLogs", Collections.singletonMap("only", Arrays.asList("xray")));
        String xray = (String) logs.get("xray");
        // Both the core's startup line and the 204 fetch of url must be logged, which shows the
        // measurement passed through the core.
        assertTrue(xray, xray.contains("[Info] core: loop started") && xray.contains(url + ": status code 204"));
    }
}
