package unnamed;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import pro.dorsavo.dorsavo_app.MainActivity;

/** Test helper: starts MainActivity on the host stand-in and calls the app's channels as Dart does. */
public final class DartCalls {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    public DartCalls() {
        this(null);
    }

    /** Starts MainActivity with the given launch intent (null: the launcher's). */
    public DartCalls(android.content.Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    /**
     * Sends the call and runs the main looper until the reply comes (background work included,
     * up to the timeout). Returns the decoded success value; an error envelope throws
     * FlutterException; notImplemented returns NOT_IMPLEMENTED.
     */
    public Object call(String channel, String method, Object arguments, long timeoutMs) {
        AtomicReference<ByteBuffer> reply = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        activity.dart.call(channel, method, arguments, r -> {
            reply.set(r);
            done.set(true);
        });
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
        while (!done.get() && System.nanoTime() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.yield();
        }
        if (!done.get()) {
            throw new AssertionError("no reply to " + method);
        }
        if (reply.get() == null) {
            return NOT_IMPLEMENTED;
        }
        return StandardCodec.INSTANCE.decodeEnvelope(reply.get());
    }

    public Object call(String channel, String method, Object arguments) {
        return call(channel, method, arguments, 5000);
    }

    /** Runs the main looper for the given time, so posted work and broadcasts are delivered. */
    public static void idle(long ms) {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(ms);
        while (System.nanoTime() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        if (Looper.myLooper() != null) {
            ShadowLooper.idleMainLooper();
        }
    }

    /** The services the app started, as Android runs them: made once, kept until they stop. */
    public final Map<String, ServiceController<Service>> services = new HashMap<>();
    private final Map<String, Integer> startIds = new HashMap<>();

    /**
     * Runs the main looper for the given time and plays Android's part for services meanwhile:
     * started ones are created once and get onStartCommand with a new start id, stopped ones
     * (stopSelf with their last start id, or with none) are destroyed, and the
     * running ones are listed with ActivityManager (Start.running).
     */
    @SuppressWarnings("unchecked")
    public void runServices(long ms) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(ms);
        do {
            idle(10);
            for (Intent i; (i = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
                String name = i.getComponent().getClassName();
                ServiceController<Service> service = services.get(name);
                if (service == null) {
                    service = Robolectric.buildService((Class<Service>) Class.forName(name), i).create();
                    services.put(name, service);
                    Start.running(app, name, true);
                }
                service.withIntent(i).startCommand(0, startIds.merge(name, 1, Integer::sum));
            }
            Intent stopped = Shadows.shadowOf(app).getNextStoppedService();
            for (String name : new ArrayList<>(services.keySet())) {
                if (stopped != null && name.equals(stopped.getComponent().getClassName())
                        || Start.stoppedBySelf(services.get(name).get(), startIds.get(name))) {
                    Start.running(app, name, false);
                    startIds.remove(name);
                    services.remove(name).destroy();
                }
            }
        } while (System.nanoTime() < end);
    }

    public static final Object NOT_IMPLEMENTED = new Object();
}
