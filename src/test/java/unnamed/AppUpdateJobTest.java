/*
 * Robolectric tests of the app update channel. install commits a PackageInstaller session for an
 * APK inside the update directory and registers a status PendingIntent for it.
 * InstallResultReceiver turns status intents into installStatus events for Dart and starts the
 * confirmation prompt, holding it back while the activity is stopped. verifyApk compares an
 * archive's package name and signer with the app's. report sends the status through the session's
 * PendingIntent when one exists, or otherwise as a plain broadcast, and then idles so the receiver
 * runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.Signature;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pro.dorsavo.dorsavo_app.InstallResultReceiver;

/** Job 9: the app/update channel, the PackageInstaller session and InstallResultReceiver. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateJobTest {
    /**
     * Action of the status intent; callback() must rebuild exactly this intent to find the
     * PendingIntent that install registered.
     */
    private static final String STATUS = "pro.dorsavo.dorsavo_app.action.INSTALL_STATUS";
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    private final Context app = RuntimeEnvironment.getApplication();
    private final Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
    private DartCalls calls;
    private File updates;

    @Before
    public void start() {
        System.setOut(new PrintStream(sent, true));
        calls = new DartCalls();
        // The directory comes from the channel itself, so the files created below sit where
        // install accepts them.
        updates = new File((String) calls.call("app/update", "updateDir", null));
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    private File apk(File dir, String name) throws Exception {
        // Only the zip header bytes are written. That is enough for the file to exist, and the
        // verify test supplies its package info through the shadow instead.
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[] {'P', 'K', 3, 4});
        return file;
    }

    private PendingIntent callback(int sessionId) {
        // FLAG_NO_CREATE returns null unless a broadcast with this request code, action and class
        // already exists, so a non-null result shows that install registered it. FLAG_MUTABLE lets
        // send() merge in the fill-in extras.
        return PendingIntent.getBroadcast(app, sessionId, new Intent(STATUS).setClass(app, InstallResultReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
    }

    /** Plays PackageInstaller: the session's status callback (or a plain status broadcast) with the status. */
    private void report(int sessionId, int status, Intent confirmation) throws Exception {
        // The status and session id go in as extras; a confirmation, if any, rides in
        // EXTRA_INTENT.
        Intent fill = new Intent().putExtra(PackageInstaller.EXTRA_STATUS, status)
                .putExtra(PackageInstaller.EXTRA_SESSION_ID, sessionId);
        if (confirmation != null) fill.putExtra(Intent.EXTRA_INTENT, confirmation);
        PendingIntent callback = callback(sessionId);
        // Session ids that install never created, such as 7 and 8, have no PendingIntent, so their
        // status is broadcast directly to the receiver.
        if (callback != null) {
            callback.send(app, 0, fill);
        } else {
            app.sendBroadcast(fill.setAction(STATUS).setClass(app, InstallResultReceiver.class));
        }
        // Gives the receiver time to run and its event time to reach standard output before the
        // caller checks.
        DartCalls.idle(50);
    }

    private Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void installCommitsSessionAndStatusReachesDartWithPrompt() throws Exception {
        File file = apk(updates, "u.apk");
        Object sessionId = calls.call("app/update", "install", Collections.singletonMap("path", file.getPath()));
        int id = (Integer) sessionId;
        assertNotNull(app.getPackageManager().getPackageInstaller().getSessionInfo(id));
        assertNotNull(callback(id));
        // Drains any activity already started, so the next check sees only the prompt.
        nextActivity();

        report(id, PackageInstaller.STATUS_PENDING_USER_ACTION, confirm);
        // Pending user action starts the confirmation intent at once while the activity is
        // visible.
        assertEquals(confirm.getAction(), nextActivity().getAction());
        report(id, PackageInstaller.STATUS_SUCCESS, null);
        String out = sent.toString("UTF-8");
        assertTrue(out, out.contains("dart <- app/update installStatus {")
                && out.contains("\"status\":\"pending_user_action\"") && out.contains("\"sessionId\":" + id));
        assertTrue(out, out.contains("\"status\":\"success\""));
        // A success status clears the held confirmation.
        assertNull(UpdateInstallerPlugin.pendingConfirmation);
    }

    @Test
    public void promptWaitsForTheAppToComeBackAndMissingPromptIsAFailure() throws Exception {
        calls.controller.pause().stop();
        nextActivity();
        report(7, PackageInstaller.STATUS_PENDING_USER_ACTION, confirm);
        // The activity is stopped, so the prompt is held rather than started. It starts once the
        // activity starts again.
        assertNull(nextActivity());
        calls.controller.start();
        assertEquals(confirm.getAction(), nextActivity().getAction());

        // Pending user action without a confirmation intent is reported as a failure that carries
        // a message.
        report(8, PackageInstaller.STATUS_PENDING_USER_ACTION, null);
        String out = sent.toString("UTF-8");
        assertTrue(out, out.contains("\"message\":\"no confirmation intent\"") && out.contains("\"status\":\"failure\""));
    }

    @Test
    public void installTakesOnlyFilesInsideTheUpdateDirOneAtATime() throws Exception {
        // A sibling of the update directory; files there must be refused.
        File outside = apk(new File(updates.getParentFile(), "updates-old"), "a.apk");
        String inside = apk(updates, "b.apk").getPath();
        List<ByteBuffer> first = new ArrayList<>();
        // The first install's reply arrives later, and while it is in progress a second install
        // fails with busy.
        calls.activity.dart.call("app/update", "install", inside, first::add);
        try {
            calls.call("app/update", "install", inside);
            fail("second install");
        } catch (FlutterException e) {
            assertEquals("busy", e.code);
        }
        // Waits up to about a second for the first reply, which decodes to the Integer session id.
        for (int i = 0; i < 100 && first.isEmpty(); i++) DartCalls.idle(10);
        assertTrue(StandardCodec.INSTANCE.decodeEnvelope(first.get(0)) instanceof Integer);
        // After the first install has finished, the same file can be installed again.
        assertTrue(calls.call("app/update", "install", inside) instanceof Integer);
        // Each of these fails with not_found: a file outside the directory, a relative path that
        // leads out of it, the directory itself, and a missing file.
        for (String path : new String[] {outside.getPath(), updates.getPath() + "/../updates-old/a.apk",
                updates.getPath(), updates.getPath() + "/missing.apk"}) {
            try {
                calls.call("app/update", "install", path);
                fail(path);
            } catch (FlutterException e) {
                assertEquals(path, "not_found", e.code);
            }
        }
    }

    @Test
    public void verifyApkComparesPackageAndSigner() throws Exception {
        // The app's own signing certificate in the shadow package manager; each archive's signer
        // is compared with it.
        Signature ours = new Signature(new byte[] {1, 2, 3});
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {ours};
        // Each row gives the package name, a signer tag, the expected ok, the expected sameSigner,
        // and the expected error.
        String[][] cases = {
                {app.getPackageName(), "01", "true", "true", null},
                {app.getPackageName(), "09", "true", "false", "signer"},
                {"other.app", "01", "false", "false", "package"}};
        for (String[] c : cases) {
            File file = apk(updates, c[0] + c[1] + ".apk");
            PackageInfo info = new PackageInfo();
            info.packageName = c[0];
            // Tag 01 reuses the app's own signature, and any other tag gets a different one.
            info.signatures = new Signature[] {"01".equals(c[1]) ? ours : new Signature(new byte[] {9})};
            // The shadow returns this package info for the archive path, so verifyApk does not
            // need a real APK.
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getPath(), info);
            Map<?, ?> result = (Map<?, ?>) calls.call("app/update", "verifyApk", file.getPath());
            assertEquals(c[1], Boolean.valueOf(c[2]), result.get("ok"));
            assertEquals(c[1], Boolean.valueOf(c[3]), result.get("sameSigner"));
            // For another package, sameSigner is false even with the app's own signature, and the
            // error names the package.
            assertEquals(c[1], c[4], result.get("error"));
        }
        // An archive with no registered package info comes back with error invalid. The path may
        // also be passed in a map.
        Map<?, ?> garbage = (Map<?, ?>) calls.call("app/update", "verifyApk",
                Collections.singletonMap("path", apk(updates, "garbage.apk").getPath()));
        assertEquals("invalid", garbage.get("error"));
    }
}
