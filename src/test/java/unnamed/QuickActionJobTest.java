/*
 * Tests QuickActionActivity for launcher shortcuts and widget actions. run builds the activity for
 * an action, waits for its worker and idles the main looper, so any started service, opened
 * activity or widget state is in place before the shadows are checked. Each shortcut in
 * R.xml.shortcuts resolves to QuickActionActivity and opens the app with a launch action or a
 * connect token. CONNECT starts the saved request itself when permission is granted, but opens the
 * app while a connection is live. A locked screen starts nothing, and a toggle while connected
 * only refreshes the widget.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.res.XmlResourceParser;

import com.github.callanix.flutter_v2ray.v2ray.services.CoreVpnService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import pro.dorsavo.dorsavo_app.ConnectWidget;
import pro.dorsavo.dorsavo_app.QuickActionActivity;
import pro.dorsavo.dorsavo_app.R;

/** Job 8: launcher shortcuts and quick actions. */
@RunWith(RobolectricTestRunner.class)
public class QuickActionJobTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup takes the activity through create, start and resume. drain then waits for the
     * activity's worker and runs what it posted to the main thread.
     */
    Activity run(String action) throws Exception {
        Activity activity = Robolectric.buildActivity(QuickActionActivity.class,
                new Intent(action).setClass(app, QuickActionActivity.class)).setup().get();
        TileJobTest.drain(QuickActionActivity.worker);
        return activity;
    }

    /** Each launcher shortcut reaches the app: locations and diagnostics as launch actions, connect with a launch token. */
    @Test
    public void shortcutsReachTheApp() throws Exception {
        List<String> actions = new ArrayList<>();
        XmlResourceParser xml = app.getResources().getXml(R.xml.shortcuts);
        // Walks the XML and collects the android:action attribute of each intent start tag; there
        // must be exactly three.
        for (int e = xml.next(); e != XmlResourceParser.END_DOCUMENT; e = xml.next()) {
            if (e == XmlResourceParser.START_TAG && "intent".equals(xml.getName())) {
                actions.add(xml.getAttributeValue("http://schemas.android.com/apk/res/android", "action"));
            }
        }
        assertEquals(3, actions.size());
        for (String action : actions) {
            // setPackage limits resolution to this app's activities.
            Intent shortcut = new Intent(action).setPackage(app.getPackageName());
            assertEquals(QuickActionActivity.class.getName(),
                    app.getPackageManager().resolveActivity(shortcut, 0).activityInfo.name);
            assertTrue(run(action).isFinishing());
            Intent open = shadowOf(app).getNextStartedActivity();
            // DartCalls is built on the intent that opened the app, so the app channel sees what
            // MainActivity received.
            DartCalls calls = new DartCalls(open);
            if (action.endsWith(".CONNECT")) {
                // CONNECT leaves a token that consumeConnectFromTile takes; the other two report
                // the action name that matches their suffix.
                assertEquals(true, calls.call("dorsavo/app", "consumeConnectFromTile", null));
            } else {
                assertEquals(action.endsWith(".LOCATIONS") ? "locations" : "diagnostics",
                        calls.call("dorsavo/app", "consumeLaunchAction", null));
            }
        }
    }

    /** CONNECT with permission and a saved request starts the service without the app; while live it opens the app instead. */
    @Test
    public void connectStartsSavedRequestThenOpensAppWhileLive() throws Exception {
        // Permission counts as granted and a saved request exists, so CONNECT can start the
        // service without opening the app.
        ShadowVpnService.setPrepareResult(null);
        TileJobTest.write(app, "core_request.json", TileJobTest.REQUEST);
        assertTrue(run("pro.dorsavo.dorsavo_app.action.CONNECT").isFinishing());
        assertEquals(CoreVpnService.ACTION_START, shadowOf(app).getNextStartedService().getAction());
        assertEquals("Подключение…", ShadowToast.getTextOfLatestToast());
        // The widget shows connecting straight away.
        assertEquals(ConnectionStatus.CONNECTING, ConnectWidget.state.status);
        assertNull(shadowOf(app).getNextStartedActivity());

        // A connected state with the service listed as running makes CONNECT open the app without
        // the connect_from_tile extra and start no service.
        TileJobTest.write(app, "core_state.json", "{\"state\":\"connected\"}");
        TileJobTest.serviceRunning(app);
        run("pro.dorsavo.dorsavo_app.action.CONNECT");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertFalse(open.hasExtra("connect_from_tile"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Nothing starts from a locked screen, and an OFF-shown toggle while live only refreshes. */
    @Test
    public void lockedScreenAndStaleToggleStartNothing() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        TileJobTest.write(app, "core_request.json", TileJobTest.REQUEST);
        // With the keyguard locked, the toggle finishes without starting a service or opening an
        // activity.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        assertTrue(run("pro.dorsavo.dorsavo_app.action.WIDGET_TOGGLE").isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(false);
        // The state is connected and names Oslo, so the toggle only refreshes the widget.
        TileJobTest.write(app, "core_state.json", "{\"state\":\"connected\",\"serverName\":\"Oslo\"}");
        TileJobTest.serviceRunning(app);
        assertTrue(run("pro.dorsavo.dorsavo_app.action.WIDGET_TOGGLE").isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
        // The widget refresh runs on ConnectWidget.worker, so that worker is drained separately.
        TileJobTest.drain(ConnectWidget.worker);
        assertEquals(new WidgetState(ConnectionStatus.ON, "Oslo", false), ConnectWidget.state);
    }
}
