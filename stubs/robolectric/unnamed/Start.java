// Stand-in for the Android device and the person using the app: the start driver. It launches
// MainActivity under Robolectric (which plays Android) with the Flutter host stand-in (BaseActivity,
// DartPeer), then reads commands from standard input, one a line:
//   call <channel> <method> [json-args]       a method call from Dart; prints the reply
//   intent activity|service|broadcast <class-or-action> [json-extras]
//   intent activity <uri>                     a VIEW intent with that data (a tapped link)
//   tile | widget | job | alarms | wait <ms>  tap the tile, show the widget, run the scheduled
//                                             jobs, fire the alarms, let time pass
//   network wifi|cellular|none                the device's network (Wi-Fi at the start)
// What the app sends to Dart is printed by DartPeer as it happens; posted notifications and
// started activities are printed, started services are run, and the runtime permissions and VPN
// consent the app asks for are granted.
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.VpnService;
import android.os.Looper;
import android.service.quicksettings.TileService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class Start {
    static final String PKG = "pro.dorsavo.dorsavo_app";
    Application app;
    ActivityController<Activity> main;
    DartPeer dart;
    final Map<String, ServiceController<Service>> services = new HashMap<>();
    /** The last start id each running service was given. */
    final Map<String, Integer> startIds = new HashMap<>();
    final Set<Notification> shown = Collections.newSetFromMap(new IdentityHashMap<>());
    long clock = System.nanoTime();
    int widgetId;

    public static void main(String[] args) throws Exception {
        // Robolectric loads its androidx.test monitor through this loader (the class path lacks the AAR's classes).
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {new File("target/aar/monitor/classes.jar").toURI().toURL()}, Start.class.getClassLoader()));
        org.junit.runner.Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AndroidKeyStoreStandIn.install();
        app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(PKG, PKG + ".MainActivity");
        main = Robolectric.buildActivity(activityClass(PKG + ".MainActivity"), launch).setup();
        dart = (DartPeer) main.get().getClass().getField("dart").get(main.get());
        // The device is on Wi-Fi; the app's network callbacks hear of it, as on registering on a device.
        run(new String[] {"network", "wifi"});
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add("\0");
        });
        reader.setDaemon(true);
        reader.start();
        System.out.println("ready");
        for (String line = ""; !"\0".equals(line); line = lines.poll(20, TimeUnit.MILLISECONDS)) {
            try {
                pump();
            } catch (Exception e) {
                System.out.println("failed " + e);
            }
            try {
                if (line != null && !line.trim().isEmpty()) run(line.trim().split("\\s+", 4));
            } catch (Exception e) {
                System.out.println("failed " + e);
            }
        }
        pump();
    }

    /** Runs what the app posted to the main thread, on a clock that keeps up with real time. */
    void pump() throws Exception {
        // Main-looper work runs only when pump is called: on each loop turn (about every 20 ms),
        // or while a call or wait polls. Nothing that falls due runs in between, unlike on a
        // device, and the looper clock then jumps by the time elapsed since the last pump.
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock));
        clock = now;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("activity " + i.toUri(0));
            // The running MainActivity (singleTop) gets the intents meant for it.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(main.get().getClass().getName())) main.newIntent(i);
        }
        // The person at the device accepts what the app asks for: runtime permissions, the VPN consent.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(main.get()).getNextStartedActivityForResult()) != null; ) {
            // Every runtime-permission request and the VPN consent are accepted with no dialog,
            // unlike a device, where the person can refuse. The results array is new int[n], all
            // 0, which is PERMISSION_GRANTED, so a request for 2 permissions answers {0, 0}. Other
            // activities started for a result are skipped and get no result.
            String[] names = r.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            Intent consent = VpnService.prepare(app);
            if (names == null && (consent == null || !r.intent.filterEquals(consent))) continue;
            System.out.println("accepted " + (names != null ? String.join(",", names) : r.intent.toUri(0)));
            if (names != null) shadowOf(app).grantPermissions(names);
            else ShadowVpnService.setPrepareResult(null);
            shadowOf(main.get()).receiveResult(r.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names == null ? 0 : names.length]));
        }
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) startService(i);
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) stopService(i.getComponent().getClassName());
        for (String name : new ArrayList<>(services.keySet())) {
            if (stoppedBySelf(services.get(name).get(), startIds.get(name))) stopService(name);
        }
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (shown.add(n)) System.out.println("notification " + n.extras.get(Notification.EXTRA_TITLE) + " | " + n.extras.get(Notification.EXTRA_TEXT));
        }
    }

    void run(String[] cmd) throws Exception {
        switch (cmd[0]) {
            case "call": {
                AtomicReference<ByteBuffer[]> reply = new AtomicReference<>();
                dart.call(cmd[1], cmd[2], cmd.length > 3 ? plain(new JSONTokener(cmd[3]).nextValue()) : null,
                        r -> reply.set(new ByteBuffer[] {r}));
                for (long end = System.currentTimeMillis() + 15000; reply.get() == null && System.currentTimeMillis() < end; Thread.sleep(10)) pump();
                System.out.println(reply.get() != null ? "reply " + DartPeer.answer(reply.get()[0]) : "no reply");
                break;
            }
            case "intent": {
                Intent intent = isClass(cmd[2]) ? new Intent().setClassName(PKG, cmd[2])
                        : cmd[2].contains(":") ? new Intent(Intent.ACTION_VIEW, Uri.parse(cmd[2])).setPackage(PKG)
                        : new Intent(cmd[2]).setPackage(PKG);
                if (cmd.length > 3) {
                    JSONObject extras = new JSONObject(cmd[3]);
                    for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        Object v = extras.get(key);
                        if (v instanceof Boolean) intent.putExtra(key, (Boolean) v);
                        else if (v instanceof Integer) intent.putExtra(key, (Integer) v);
                        else if (v instanceof Long) intent.putExtra(key, (Long) v);
                        else if (v instanceof Double) intent.putExtra(key, (Double) v);
                        else intent.putExtra(key, String.valueOf(v));
                    }
                }
                if (cmd[1].equals("broadcast")) {
                    app.sendBroadcast(intent);
                } else if (cmd[1].equals("service")) {
                    startService(intent);
                } else {
                    ResolveInfo found = intent.getComponent() == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
                    String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                            : found != null ? found.activityInfo.name : null;
                    if (name == null) System.out.println("no activity for " + intent.toUri(0));
                    else if (name.equals(main.get().getClass().getName())) main.newIntent(intent);
                    else System.out.println("activity " + name + (Robolectric.buildActivity(activityClass(name), intent).setup().get().isFinishing() ? " finished" : " shown"));
                }
                break;
            }
            case "tile": {
                TileService tile = (TileService) service(PKG + ".VpnTileService", null).get();
                tile.onStartListening();
                // Each tap calls onStartListening and onClick on the same kept instance, with no
                // onTileAdded or onStopListening between taps, unlike the system panel.
                tile.onClick();
                pump();
                System.out.println("tile " + tile.getQsTile().getState() + " " + tile.getQsTile().getSubtitle());
                break;
            }
            case "widget": {
                if (widgetId == 0) widgetId = shadowOf(android.appwidget.AppWidgetManager.getInstance(app))
                        .createWidget(Class.forName(PKG + ".ConnectWidget").asSubclass(AppWidgetProvider.class), pro.dorsavo.dorsavo_app.R.layout.widget_connect);
                pump();
                StringBuilder texts = new StringBuilder("widget");
                texts(shadowOf(android.appwidget.AppWidgetManager.getInstance(app)).getViewFor(widgetId), texts);
                System.out.println(texts);
                break;
            }
            case "job":
                // Every pending job is started at once, whatever its constraints or timing, on one
                // kept service instance. The JobParameters carry only the id and extras, and
                // onStartJob's answer is only printed, unlike a device's scheduler.
                for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
                    JobService service = (JobService) service(job.getService().getClassName(), null).get();
                    JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null);
                    System.out.println("job " + job.getId() + " " + service.onStartJob(params));
                }
                break;
            case "alarms": {
                ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
                // Each scheduled alarm fires now, whatever trigger time or repeat it was set with;
                // the list is copied first so that firing can change it.
                for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
                    System.out.println("alarm " + (alarm.operation != null ? shadowOf(alarm.operation).getSavedIntent().toUri(0) : "listener"));
                    alarms.fireAlarm(alarm);
                }
                break;
            }
            case "network": {
                // The device's network through Robolectric's connectivity shadow: the chosen one
                // (if any) is active, with internet, validated; the others lose their internet.
                // Capability changes reach the app's network callbacks, as on a device.
                System.setProperty("robolectric.notifyCapabilityChanges", "true");
                ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
                int type = cmd[1].equals("wifi") ? ConnectivityManager.TYPE_WIFI
                        : cmd[1].equals("cellular") ? ConnectivityManager.TYPE_MOBILE : -1;
                if (type >= 0) shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
                // With no network there is no default one (getActiveNetwork answers null).
                shadowOf(cm).setDefaultNetworkActive(type >= 0);
                for (Network network : cm.getAllNetworks()) {
                    int networkType = cm.getNetworkInfo(network).getType();
                    NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
                    shadowOf(caps).addTransportType(networkType == ConnectivityManager.TYPE_WIFI
                            ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR);
                    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
                    if (networkType == type) {
                        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                    }
                    shadowOf(cm).setNetworkCapabilities(network, caps);
                }
                System.out.println("network " + cmd[1]);
                break;
            }
            case "wait":
                for (long end = System.currentTimeMillis() + Long.parseLong(cmd[1]); System.currentTimeMillis() < end; Thread.sleep(10)) pump();
                break;
            default:
                System.out.println("unknown " + cmd[0]);
        }
    }

    /** Starts the service the intent names, made once and kept until it stops. */
    void startService(Intent intent) throws Exception {
        ResolveInfo found = intent.getComponent() == null ? app.getPackageManager().resolveService(intent, 0) : null;
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : found != null ? found.serviceInfo.name : null;
        if (name == null) {
            System.out.println("no service for " + intent.toUri(0));
            return;
        }
        System.out.println("service " + name + " " + intent.toUri(0));
        int startId = startIds.merge(name, 1, Integer::sum);
        // onStartCommand gets flags 0 every time, never START_FLAG_REDELIVERY or START_FLAG_RETRY,
        // and runs at once rather than on a later main-thread turn.
        service(name, intent).withIntent(intent).startCommand(0, startId);
    }

    ServiceController<Service> service(String name, Intent intent) throws Exception {
        ServiceController<Service> service = services.get(name);
        if (service == null) {
            service = Robolectric.buildService((Class<Service>) Class.forName(name), intent).create();
            services.put(name, service);
            running(app, name, true);
        }
        return service;
    }

    void stopService(String name) {
        ServiceController<Service> service = services.remove(name);
        startIds.remove(name);
        if (service != null) {
            running(app, name, false);
            service.destroy();
            System.out.println("service " + name + " stopped");
        }
    }

    /** Whether the service stopped itself: stopSelf(), or stopSelf(id) with id its last start id. */
    static boolean stoppedBySelf(Service service, Integer lastStartId) {
        Object shadow = Shadow.extract(service);
        return shadow instanceof ShadowService && ((ShadowService) shadow).isStoppedBySelf()
                && (((ShadowService) shadow).getStopSelfId() == 0 || Integer.valueOf(((ShadowService) shadow).getStopSelfId()).equals(lastStartId));
    }

    /** Android's ActivityManager lists the running services (getRunningServices) with their process. */
    static void running(Application app, String name, boolean on) {
        ActivityManager am = app.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>(am.getRunningServices(Integer.MAX_VALUE));
        list.removeIf(info -> info.service.getClassName().equals(name));
        if (on) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            info.process = app.getPackageManager().resolveService(new Intent().setClassName(app, name), 0).serviceInfo.processName;
            // Every service gets this JVM's process id, even one whose manifest process differs,
            // unlike Android, where such a service runs in a process of its own.
            info.pid = android.os.Process.myPid();
            info.started = true;
            list.add(info);
        }
        shadowOf(am).setServices(list);
    }

    static Class<Activity> activityClass(String name) throws ClassNotFoundException {
        return (Class<Activity>) Class.forName(name).asSubclass(Activity.class);
    }

    /** A class of the app (android.* names, such as android.net.VpnService, are Android's actions). */
    static boolean isClass(String name) {
        try {
            Class.forName(name);
            return !name.startsWith("android.");
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.append(" | ").append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** JSON as the values the standard codec carries: Map, List, String, numbers, booleans, null. */
    static Object plain(Object json) {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) json).opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(plain(((JSONArray) json).opt(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
