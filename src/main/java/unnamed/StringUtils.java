package unnamed;

import kotlin.coroutines.Continuation;

/**
 * Static helpers and constants shared by several classes.
 */
public class StringUtils {
    /** No continuations to resume. */
    public static final Continuation[] EMPTY_ARRAY = new Continuation[0];

    /** Throws IllegalStateException when not called on the main thread. */
    public static void assertMainThread() {
        if (android.os.Looper.getMainLooper() != android.os.Looper.myLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }

    /** A core state in which the VPN service is up: connecting, verifying, connected or disconnecting. */
    public static boolean isActive(String state) {
        return "connecting".equals(state) || "verifying".equals(state)
                || "connected".equals(state) || "disconnecting".equals(state);
    }

    /** Action of the command broadcasts the VPN service answers (cmd = measure / stop). */
    public static String commandAction(android.content.Context context) {
        return context.getPackageName() + ".core.CMD";
    }

    /** Registers a receiver that only this app can reach (not exported from API 33). */
    public static android.content.Intent registerReceiver(android.content.Context context,
            android.content.BroadcastReceiver receiver, android.content.IntentFilter filter, String permission) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            return context.registerReceiver(receiver, filter, permission, null,
                    android.content.Context.RECEIVER_NOT_EXPORTED);
        }
        return context.registerReceiver(receiver, filter, permission, null);
    }

    /** A YAML single-quoted scalar: quotes doubled; null gives ''. */
    public static String quoteYaml(String value) {
        return "'" + (value == null ? "" : value.replace("'", "''")) + "'";
    }

    /** Throws IllegalStateException unless called on the main thread. */
    public static void checkMainThread() {
        assertMainThread();
    }
}
