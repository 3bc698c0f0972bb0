/*
 * Tests taps on the Quick Settings tile. The static helpers are shared with QuickActionJobTest:
 * REQUEST is a valid saved request, write puts files in the app's files dir, serviceRunning lists
 * the VPN service as running, and drain settles a worker and the main looper. With permission and
 * a valid request, a tap starts the service, the tile turns active with the server name as its
 * subtitle, and the next tap sends a stop with the reason user_tile. A tap while disconnecting
 * only refreshes, and a locked tap waits for unlock. A tap without permission or with an invalid
 * request opens MainActivity with a token it accepts once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.service.quicksettings.Tile;

import com.github.callanix.flutter_v2ray.v2ray.services.CoreVpnService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import pro.dorsavo.dorsavo_app.MainActivity;
import pro.dorsavo.dorsavo_app.VpnTileService;

/** Job 6: the Quick Settings tile. */
@RunWith(RobolectricTestRunner.class)
public class TileJobTest {
    /**
     * A freedom outbound with proxyOnly and verifyAttempts 0 lets connecting succeed without a
     * verify check, and serverName Amsterdam becomes the tile subtitle.
     */
    static final String REQUEST = "{\"config\":\"{\\\"outbounds\\\":[{\\\"protocol\\\":\\\"freedom\\\",\\\"tag\\\":\\\"proxy\\\"}]}\","
            + "\"proxyOnly\":true,\"verifyAttempts\":0,\"serverName\":\"Amsterdam\"}";

    final Application app = RuntimeEnvironment.getApplication();

    /** Waits for the worker's queued tasks, then runs what they posted to the main thread. */
    static void drain(ExecutorService worker) throws Exception {
        // An empty task queued behind the others completes only when the worker reaches it, and
        // the 10 s cap fails the test instead of hanging. Idling the main looper afterwards runs
        // what those tasks posted.
        worker.submit(() -> { }).get(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    static void write(Context app, String name, String text) throws Exception {
        Files.write(new File(app.getFilesDir(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The host lists the running VPN service (Android reports the app's own services). */
    static void serviceRunning(Context app) {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, CoreVpnService.class);
        // The pid is this process's own, as for a service running in the app.
        running.pid = Process.myPid();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
    }

    /** Tap with permission and a saved request: the service starts, connects, the tile shows it; the next tap stops it. */
    @Test
    public void tapStartsSavedRequestAndTapAgainStops() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        write(app, "core_request.json", REQUEST);
        ServiceController<VpnTileService> tile = Robolectric.buildService(VpnTileService.class).create();
        // The refresh runs on the worker; with no state file yet, the tile shows inactive with the
        // off subtitle.
        tile.get().onStartListening();
        drain(VpnTileService.worker);
        assertEquals(Tile.STATE_INACTIVE, tile.get().getQsTile().getState());
        assertEquals("Выключено", tile.get().getQsTile().getSubtitle());

        tile.get().onClick();
        drain(VpnTileService.worker);
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        assertEquals(CoreVpnService.ACTION_START, start.getAction());
        // The start intent is handed to a real CoreVpnService controller. The service is listed as
        // running before startCommand so status checks see it.
        ServiceController<CoreVpnService> vpn = Robolectric.buildService(CoreVpnService.class, start).create();
        serviceRunning(app);
        vpn.startCommand(0, 1);
        // Polls up to 500 times with 10 ms of idling until the subtitle reads Amsterdam.
        // String.valueOf turns a null subtitle into "null" instead of failing.
        for (int i = 0; i < 500 && !"Amsterdam".contentEquals(String.valueOf(tile.get().getQsTile().getSubtitle())); i++) {
            DartCalls.idle(10);
        }
        assertEquals(Tile.STATE_ACTIVE, tile.get().getQsTile().getState());
        assertEquals("Amsterdam", tile.get().getQsTile().getSubtitle());

        tile.get().onClick();
        drain(VpnTileService.worker);
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(CoreVpnService.ACTION_STOP, stop.getAction());
        assertEquals("user_tile", stop.getStringExtra("reason"));
        // Stop is delivered to the service and the service is destroyed, so it does not outlive
        // the test.
        vpn.withIntent(stop).startCommand(0, 2);
        vpn.destroy();
    }

    /** As the quick actions: a tap while disconnecting only refreshes, and a locked screen starts nothing until it is unlocked. */
    @Test
    public void tapWhileDisconnectingOrLockedStartsNothing() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        write(app, "core_request.json", REQUEST);
        // The state is disconnecting while the service runs, so a tap must start nothing and only
        // show the disconnecting subtitle.
        write(app, "core_state.json", "{\"state\":\"disconnecting\"}");
        serviceRunning(app);
        ServiceController<VpnTileService> tile = Robolectric.buildService(VpnTileService.class).create();
        tile.get().onClick();
        drain(VpnTileService.worker);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("Отключение…", tile.get().getQsTile().getSubtitle());

        // With an idle state, the tap would start the service, but the locked tile defers it.
        write(app, "core_state.json", "{\"state\":\"idle\"}");
        shadowOf(tile.get()).setLocked(true);
        tile.get().onClick();
        // Waits for the worker without idling the main looper, so the deferred tap has not run
        // yet.
        VpnTileService.worker.submit(() -> { }).get(10, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedService());
        // unlockAndRun: the screen is unlocked and the tap runs again.
        ShadowLooper.idleMainLooper();
        drain(VpnTileService.worker);
        assertEquals(CoreVpnService.ACTION_START, shadowOf(app).getNextStartedService().getAction());
    }

    /** Without VPN permission, or with a saved request that fails its checks, the tap opens the app with a launch token that MainActivity accepts once. */
    @Test
    public void tapWithoutPermissionOrValidRequestOpensAppWithToken() throws Exception {
        // No prepare result is set here, unlike the second half of this test, so the tap opens
        // MainActivity instead of starting the service.
        write(app, "core_request.json", REQUEST);
        ServiceController<VpnTileService> tile = Robolectric.buildService(VpnTileService.class).create();
        tile.get().onClick();
        drain(VpnTileService.worker);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // A copy of the opening intent is kept so the same token can be offered again after it has
        // been taken; the second attempt returns false.
        Intent replay = new Intent(open);
        DartCalls calls = new DartCalls(open);
        assertEquals(true, calls.call("dorsavo/app", "consumeConnectFromTile", null));
        assertFalse(calls.activity.consumeTileToken(replay));

        ShadowVpnService.setPrepareResult(null);
        // A whitespace-only config fails the request checks even with permission, so the tap again
        // opens the app with connect_from_tile.
        write(app, "core_request.json", "{\"config\":\" \"}");
        tile.get().onClick();
        drain(VpnTileService.worker);
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(shadowOf(app).getNextStartedActivity().hasExtra("connect_from_tile"));
    }
}
