/*
 * Robolectric tests that drive the app method channel through DartCalls and check what each method
 * leaves on the shadowed framework: started activities, the clipboard, window flags, the share
 * file provider and network callbacks. Messages sent to Dart are printed to standard output, so
 * the network test redirects System.out and counts the networkChanged lines. The @After hook puts
 * the original stream back after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 2: the app channel dorsavo/app and its network-change events. */
@RunWith(RobolectricTestRunner.class)
public class AppChannelJobTest {
    /**
     * Kept so that restoreOut can undo the redirection made in the network test.
     */
    private final PrintStream stdout = System.out;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    /**
     * Returns the decoded reply. A method the handler lacks yields DartCalls.NOT_IMPLEMENTED
     * rather than an exception.
     */
    private Object call(DartCalls calls, String method, Object args) {
        return calls.call("dorsavo/app", method, args);
    }

    @Test
    public void channelServesTheAppMethods() throws Exception {
        DartCalls calls = new DartCalls();
        Map info = (Map) call(calls, "getDeviceInfo", null);
        // sdkInt is expected to be 35 under this Robolectric setup.
        assertEquals(35, info.get("sdkInt"));
        assertEquals(Boolean.TRUE, call(calls, "openUrl", "https://vpnapp.example/app"));
        // openUrl must have started an activity whose data string is exactly the address it was
        // given.
        assertEquals("https://vpnapp.example/app",
                shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(Boolean.TRUE, call(calls, "copySensitive", Map.of("text", "vless://x", "label", "cfg")));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("vless://x", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The clip must carry the sensitive-content flag in its description extras, not just the
        // text.
        assertTrue(clipboard.getPrimaryClip().getDescription().getExtras()
                .getBoolean("android.content.extra.IS_SENSITIVE"));
        assertEquals(Boolean.TRUE, call(calls, "secureScreen", Map.of("on", true)));
        // The window flag is checked only after the main looper has run for a while, because the
        // change may be posted rather than applied inside the call.
        DartCalls.idle(20);
        assertTrue((calls.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        String id = (String) call(calls, "getStableDeviceId", null);
        // The id must be 32 lowercase hex characters, and a second call must return the same
        // value.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertEquals(id, call(calls, "getStableDeviceId", null));
        // No key in the tree: the sealed link cannot be opened.
        assertNull(call(calls, "openSealedLink", "c2VhbGVk"));
        // The file name carries a parent-directory prefix, but the expected URI keeps only its
        // last segment under the share path.
        assertEquals(Boolean.TRUE, call(calls, "shareTextFile", Map.of("fileName", "../dorsavo-log.txt", "text", "abc")));
        // The started activity carries the actual send intent in EXTRA_INTENT, the way a chooser
        // does.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://pro.dorsavo.dorsavo_app.fileprovider/share/dorsavo-log.txt", uri.toString());
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading back through the content resolver checks that the provider serves exactly the
        // written text in UTF-8.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals("abc", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals(DartCalls.NOT_IMPLEMENTED, call(calls, "noSuchMethod", null));
    }

    @Test
    public void openUrlOpensOnlyAllowedSchemes() {
        DartCalls calls = new DartCalls();
        // Each of these is refused with FALSE: script, file and content schemes, blank text, and
        // text with no scheme.
        for (String bad : new String[]{"javascript:alert(1)", "file:///sdcard/x", "content://x/y", "   ", "no-scheme"}) {
            assertEquals(bad, Boolean.FALSE, call(calls, "openUrl", bad));
        }
        // A non-string argument is also answered FALSE rather than failing.
        assertEquals(Boolean.FALSE, call(calls, "openUrl", 42));
        // None of the refused calls may have started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        // A map with a url key is accepted too. Surrounding spaces are trimmed, an upper-case
        // scheme still matches, and the letter case is kept in the started intent.
        assertEquals(Boolean.TRUE, call(calls, "openUrl", Map.of("url", "  TG://resolve?domain=x ")));
        assertEquals("TG://resolve?domain=x", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void settingsFallBackWhenAnActivityIsMissing() {
        DartCalls calls = new DartCalls();
        // With activity checking on, an intent that no activity resolves cannot start, so both
        // settings calls report FALSE.
        shadowOf(app).checkActivities(true);
        assertEquals(Boolean.FALSE, call(calls, "openDateSettings", null));
        assertEquals(Boolean.FALSE, call(calls, "openAppSettings", null));
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "Settings";
        // Registering only the general settings action makes it the single resolvable target.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.settings.SETTINGS"), settings);
        // The date settings call now succeeds by falling back to the general settings screen.
        assertEquals(Boolean.TRUE, call(calls, "openDateSettings", null));
        assertEquals("android.settings.SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        // The battery settings call answers null rather than a boolean, yet it still opens the
        // same general screen.
        assertNull(call(calls, "openBatterySettings", null));
        assertEquals("android.settings.SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void networkChangesReachDartOnceAndVpnReportsTheNetworkUnderIt() {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // Captures the lines sent to Dart so that the networkChanged events can be counted.
        System.setOut(new PrintStream(sent, true));
        DartCalls calls = new DartCalls();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network wifi = ShadowNetwork.newInstance(101);
        NetworkCapabilities wifiCaps = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifiCaps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifiCaps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifiCaps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        shadowOf(wifiCaps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Every registered callback gets the same Wi-Fi capabilities twice; the check further down
        // shows this yields a single event.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(wifi, wifiCaps);
            callback.onCapabilitiesChanged(wifi, wifiCaps);
        }
        DartCalls.idle(50);
        String out = sent.toString();
        int first = out.indexOf("dart <- dorsavo/app networkChanged");
        // The event's JSON payload reports the Wi-Fi type.
        assertTrue(out, first >= 0 && out.contains("\"type\":\"wifi\""));

        // Our own VPN becomes the default network and mobile data changes under it: the Wi-Fi that
        // carries the traffic stays the network reported, in events and by getNetworkInfo.
        Network vpn = ShadowNetwork.newInstance(ConnectivityManager.TYPE_VPN);
        NetworkInfo vpnInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED);
        NetworkCapabilities vpnCaps = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpnCaps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // Setting the owner uid to this process marks the VPN as the app's own.
        vpnCaps.setOwnerUid(android.os.Process.myUid());
        shadowOf(cm).addNetwork(vpn, vpnInfo);
        shadowOf(cm).setNetworkCapabilities(vpn, vpnCaps);
        // The VPN also becomes the active network reported by the connectivity manager.
        shadowOf(cm).setActiveNetworkInfo(vpnInfo);
        Network cell = ShadowNetwork.newInstance(102);
        NetworkCapabilities cellCaps = ShadowNetworkCapabilities.newInstance();
        shadowOf(cellCaps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(cellCaps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cellCaps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            // The callbacks are NetworkProbe instances. Those flagged physical get the cellular
            // change, and the others see the VPN.
            boolean physical = ((NetworkProbe) callback).physical;
            callback.onCapabilitiesChanged(physical ? cell : vpn, physical ? cellCaps : vpnCaps);
        }
        DartCalls.idle(50);
        out = sent.toString();
        // Searching from just past the first event finds no second networkChanged. This covers
        // both the duplicate Wi-Fi delivery and the VPN and cellular changes.
        assertEquals(out, -1, out.indexOf("dart <- dorsavo/app networkChanged", first + 1));
        Map info = (Map) call(calls, "getNetworkInfo", null);
        // getNetworkInfo still reports the unmetered Wi-Fi, not the VPN or the cellular network.
        assertEquals("wifi", info.get("type"));
        assertEquals(Boolean.FALSE, info.get("metered"));
    }
}
