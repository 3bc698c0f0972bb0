/*
 * Drives the home-screen widget under Robolectric. ShadowAppWidgetManager places ConnectWidget's
 * layout and gives back its rendered views, and core status reaches the widget through
 * VpnCoreHelper.broadcastStatus; the first test also writes core_state.json and marks the service
 * running. The static ConnectWidget.worker and QuickActionActivity.worker are drained with
 * TileJobTest.drain before any view or intent is checked. ConnectWidget.state is static, so a
 * value one test leaves stays for the next unless cleared, as the second test does. Both tests
 * check that WidgetStatusReceiver's enabled setting follows whether a widget exists.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.github.callanix.flutter_v2ray.v2ray.services.CoreVpnService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import pro.dorsavo.dorsavo_app.ConnectWidget;
import pro.dorsavo.dorsavo_app.QuickActionActivity;
import pro.dorsavo.dorsavo_app.R;
import pro.dorsavo.dorsavo_app.WidgetStatusReceiver;

/** Job 7: the home-screen widget. */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow lets the tests place widgets with createWidget and read the inflated
     * views with getViewFor, without a launcher.
     */
    final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /**
     * Throws ClassCastException when the id names a view that is not a TextView, and
     * NullPointerException when the id is absent from the tree.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Placed widget: switches the status receiver on, shows the core's state, and its power button toggles through QuickActionActivity. */
    @Test
    public void widgetFollowsStatusAndTogglesOff() throws Exception {
        ComponentName receiver = new ComponentName(app, WidgetStatusReceiver.class);
        int id = widgets.createWidget(ConnectWidget.class, R.layout.widget_connect);
        TileJobTest.drain(ConnectWidget.worker);
        // Once the widget is placed and the worker drained, the receiver must be explicitly
        // ENABLED, not left at its manifest default.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
        // With no status yet, the location line shows a fixed name instead of a server.
        assertEquals("Отключено", text(widgets.getViewFor(id), R.id.widget_status));
        assertEquals("Dorsavo", text(widgets.getViewFor(id), R.id.widget_location));

        CoreStatus status = new CoreStatus();
        status.state = "connected";
        status.serverName = "Amsterdam";
        // The status is written to core_state.json and broadcast, and the service is marked
        // running, before the widget is redrawn; the server name then replaces the fixed name.
        TileJobTest.write(app, "core_state.json", status.toJson());
        TileJobTest.serviceRunning(app);
        VpnCoreHelper.broadcastStatus(app, status);
        DartCalls.idle(50);
        TileJobTest.drain(ConnectWidget.worker);
        View views = widgets.getViewFor(id);
        assertEquals("Подключено", text(views, R.id.widget_status));
        assertEquals("Amsterdam", text(views, R.id.widget_location));

        // Robolectric records the click's pending intent as a started activity instead of
        // launching it, so the test builds QuickActionActivity from that intent itself.
        views.findViewById(R.id.widget_power).performClick();
        Intent toggle = shadowOf(app).getNextStartedActivity();
        assertEquals("pro.dorsavo.dorsavo_app.action.WIDGET_TOGGLE", toggle.getAction());
        assertTrue(Robolectric.buildActivity(QuickActionActivity.class, toggle).setup().get() != null);
        // The core was reported connected, so the toggle asks CoreVpnService to stop rather than
        // start.
        TileJobTest.drain(QuickActionActivity.worker);
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(CoreVpnService.ACTION_STOP, stop.getAction());
        TileJobTest.drain(ConnectWidget.worker);
        // After the stop request and before any new status arrives, the spinner is VISIBLE.
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.widget_spinner).getVisibility());

        // onDisabled is called directly, as Android does when the last widget goes; it returns the
        // receiver to DEFAULT, not to DISABLED.
        new ConnectWidget().onDisabled(app);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, app.getPackageManager().getComponentEnabledSetting(receiver));
    }

    /** With no widget placed the status receiver goes back to its default; while the core waits for a network the widget says so instead of the location and hides the spinner. */
    @Test
    public void noWidgetLeftAndWaitingForNetwork() throws Exception {
        ComponentName receiver = new ComponentName(app, WidgetStatusReceiver.class);
        // onEnabled turns the receiver on although no widget is placed; after the broadcast below
        // finds no widget, the receiver is back at DEFAULT.
        new ConnectWidget().onEnabled(app);
        // Cleared because the field is static and the first test may have left a connected state
        // in it.
        ConnectWidget.state = null;
        CoreStatus status = new CoreStatus();
        status.state = "connecting";
        status.reason = "no_network";
        status.serverName = "Oslo";
        VpnCoreHelper.broadcastStatus(app, status);
        DartCalls.idle(50);
        TileJobTest.drain(ConnectWidget.worker);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, app.getPackageManager().getComponentEnabledSetting(receiver));

        // The same status is broadcast again after placing, so the new widget draws it.
        int id = widgets.createWidget(ConnectWidget.class, R.layout.widget_connect);
        TileJobTest.drain(ConnectWidget.worker);
        VpnCoreHelper.broadcastStatus(app, status);
        DartCalls.idle(50);
        TileJobTest.drain(ConnectWidget.worker);
        View views = widgets.getViewFor(id);
        assertEquals("Подключение…", text(views, R.id.widget_status));
        // The no_network reason takes the location line in place of the server name Oslo.
        assertEquals("Ожидание сети…", text(views, R.id.widget_location));
        assertEquals(View.GONE, views.findViewById(R.id.widget_spinner).getVisibility());
        // While connecting, the power button's description names the disconnect action.
        assertEquals("Отключить", views.findViewById(R.id.widget_power).getContentDescription());
    }
}
