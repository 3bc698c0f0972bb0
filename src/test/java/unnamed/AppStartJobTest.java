/*
 * Robolectric tests of how MainActivity takes in launch intents. A view link, a tile token extra
 * and a launch action extra are each held until Dart consumes them once; on a new intent they are
 * also pushed to Dart. The tests also cover the single-use launch token with its time limit, the
 * widget state refresh after resume, and the permission request that is answered by the result
 * dispatch, or with false when the activity is destroyed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pro.dorsavo.dorsavo_app.ConnectWidget;
import pro.dorsavo.dorsavo_app.MainActivity;

/** Job 1: MainActivity's start, new intents, widget refresh and the permission answer. */
@RunWith(RobolectricTestRunner.class)
public class AppStartJobTest {
    /**
     * Must match the extra key the activity reads for its launch action.
     */
    private static final String EXTRA_ACTION = "pro.dorsavo.dorsavo_app.extra.LAUNCH_ACTION";
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    /**
     * Each null argument leaves its part out, so one helper builds plain, link-only, token-only or
     * combined launches.
     */
    private Intent launch(String link, String token, String action) {
        Intent intent = new Intent(app, MainActivity.class);
        if (link != null) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        if (token != null) intent.putExtra("connect_from_tile", token);
        if (action != null) intent.putExtra(EXTRA_ACTION, action);
        return intent;
    }

    @Test
    public void deepLinkTileTokenAndActionReachDartOnce() {
        // Cleared first so the wait at the end can tell that this launch triggered a refresh.
        ConnectWidget.state = null;
        String link = "vpnapp://import/AbCdEf123";
        // The manifest must route a browsable VIEW of this link to MainActivity.
        ResolveInfo handler = app.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE), 0);
        assertEquals(MainActivity.class.getName(), handler.activityInfo.name);

        DartCalls calls = new DartCalls(launch(link, TokenUtils.issueLaunchToken(app), "diagnostics"));
        // Each value is handed out only once; the repeated consume calls below get FALSE or null.
        assertEquals(Boolean.TRUE, calls.call("dorsavo/app", "consumeConnectFromTile", null));
        assertEquals(link, calls.call("dorsavo/app", "consumeImportLink", null));
        assertEquals("diagnostics", calls.call("dorsavo/app", "consumeLaunchAction", null));
        assertEquals(Boolean.FALSE, calls.call("dorsavo/app", "consumeConnectFromTile", null));
        assertNull(calls.call("dorsavo/app", "consumeImportLink", null));
        assertNull(calls.call("dorsavo/app", "consumeLaunchAction", null));
        // onResume refreshed the widget state on the widget's worker.
        long end = System.currentTimeMillis() + 3000;
        while (ConnectWidget.state == null && System.currentTimeMillis() < end) DartCalls.idle(20);
        // The widget state is polled for up to three seconds, because the refresh runs on the
        // widget's worker thread and not on the test thread.
        assertTrue(ConnectWidget.state != null);
    }

    @Test
    public void newIntentIsForwardedAndKeptWhenDartDoesNotTakeIt() {
        // Dart-bound calls are printed to standard output, so capturing it shows what the new
        // intent pushed.
        System.setOut(new PrintStream(sent, true));
        DartCalls calls = new DartCalls();
        String link = "https://vpnapp.example/AbCdEf123";
        // An intent delivered to the running activity is pushed to Dart as three separate method
        // calls.
        calls.controller.newIntent(launch(link, TokenUtils.issueLaunchToken(app), "locations"));
        DartCalls.idle(50);
        String out = sent.toString();
        assertTrue(out, out.contains("dart <- dorsavo/app connectFromTile null"));
        // The link appears JSON-quoted, which is how the printed arguments are encoded.
        assertTrue(out, out.contains("dart <- dorsavo/app importLink " + org.json.JSONObject.quote(link)));
        assertTrue(out, out.contains("dart <- dorsavo/app launchAction \"locations\""));
        // Dart answered notImplemented: the values wait for the consume calls.
        assertEquals(Boolean.TRUE, calls.call("dorsavo/app", "consumeConnectFromTile", null));
        assertEquals(link, calls.call("dorsavo/app", "consumeImportLink", null));
        assertEquals("locations", calls.call("dorsavo/app", "consumeLaunchAction", null));
    }

    @Test
    public void tileTokenIsSpentOnceAndExpiresAndUnknownActionsAreDropped() {
        String token = TokenUtils.issueLaunchToken(app);
        // A well-formed but wrong token gives no tile connect. Because settings is not an accepted
        // launch action, consumeLaunchAction returns null.
        DartCalls wrong = new DartCalls(launch(null, "0123456789abcdef0123456789abcdef", "settings"));
        assertEquals(Boolean.FALSE, wrong.call("dorsavo/app", "consumeConnectFromTile", null));
        assertNull(wrong.call("dorsavo/app", "consumeLaunchAction", null));
        // A wrong token leaves the issued one usable; once used it is gone.
        DartCalls right = new DartCalls(launch(null, token, null));
        assertEquals(Boolean.TRUE, right.call("dorsavo/app", "consumeConnectFromTile", null));
        // A second launch that reuses the spent token is refused.
        DartCalls again = new DartCalls(launch(null, token, null));
        assertEquals(Boolean.FALSE, again.call("dorsavo/app", "consumeConnectFromTile", null));
        // Older than 120 s: refused.
        String old = TokenUtils.issueLaunchToken(app);
        // Backdating the stored issue time by 121 s puts the token past the 120 s limit. commit
        // writes synchronously, so the next launch already sees the new time.
        app.getSharedPreferences("dorsavo_launch_token", Context.MODE_PRIVATE).edit()
                .putLong("issuedAt", System.currentTimeMillis() - 121000L).commit();
        DartCalls late = new DartCalls(launch(null, old, null));
        assertEquals(Boolean.FALSE, late.call("dorsavo/app", "consumeConnectFromTile", null));
    }

    @Test
    public void permissionResultAnswersOnlyTheWaitingCall() {
        DartCalls calls = new DartCalls();
        List<Object> answers = new ArrayList<>();
        // Calls the channel the way Dart would, with a reply callback that decodes each envelope
        // into the answers list.
        calls.activity.dart.call("dorsavo/app", "requestNotifPermission", null,
                r -> answers.add(StandardCodec.INSTANCE.decodeEnvelope(r)));
        DartCalls.idle(20);
        // No answer yet: the call waits for the permission result.
        assertTrue(answers.isEmpty());
        // The system's answer comes back through the activity's result dispatch.
        Intent asked = shadowOf(calls.activity).getNextStartedActivityForResult().intent;
        // The request is started as an activity for result, and its extra lists the permissions
        // being asked for.
        String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals("android.permission.POST_NOTIFICATIONS", names[0]);
        // Feeding the result back through the shadow answers the waiting call with true, because
        // the permission was granted.
        shadowOf(calls.activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        assertEquals(List.of(true), answers);
        // Another request waits; a result for another request code leaves it waiting.
        calls.activity.dart.call("dorsavo/app", "requestNotifPermission", null,
                r -> answers.add(StandardCodec.INSTANCE.decodeEnvelope(r)));
        DartCalls.idle(20);
        calls.activity.onRequestPermissionsResult(7, names, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(true), answers);
        // Still waiting when the activity goes: it is answered false.
        calls.controller.pause().stop().destroy();
        assertEquals(List.of(true, false), answers);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // After destroy, no network callbacks remain registered, and runInBackground refuses new
        // work by returning false.
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
        assertFalse(calls.activity.runInBackground(() -> null));
    }
}
