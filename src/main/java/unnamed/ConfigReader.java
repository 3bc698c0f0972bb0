package unnamed;

import android.content.Context;

import kotlin.coroutines.Continuation;

/**
 * Static helpers shared by several classes.
 */
public final class ConfigReader {
    private ConfigReader() {
    }

    /** A cancellable continuation over the intercepted continuation of the suspending caller. */
    public static PendingContinuation cancellableFor(Continuation delegate) {
        return new PendingContinuation(1, delegate);
    }

    /**
     * Включены ли уведомления раздела ("subscription", "updates", "news", "connection"): флаг с
     * именем раздела в "connect_bg_notify", по умолчанию включён.
     */
    public static boolean isFlagEnabled(Context context, String name) {
        return context.getSharedPreferences("connect_bg_notify", Context.MODE_PRIVATE).getBoolean(name, true);
    }

    /** The link an intent opens the app with: the data of an ACTION_VIEW intent, else null. */
    public static String readLink(android.content.Intent intent) {
        if (intent == null || !"android.intent.action.VIEW".equals(intent.getAction())) {
            return null;
        }
        String link = intent.getDataString();
        return link == null || link.trim().isEmpty() ? null : link.trim();
    }

    /** Removes the link from the intent, so a recreated activity does not import it again. */
    public static void clearLink(android.content.Intent intent) {
        if (intent != null && "android.intent.action.VIEW".equals(intent.getAction())) {
            intent.setData(null);
        }
    }

    /** A value computed by initializer on first use; every mode computes it once, under a lock. */
    public static LazyValue lazyOf(kotlin.LazyThreadSafetyMode mode, kotlin.jvm.functions.Function0 initializer) {
        return new LazyValue(initializer);
    }
}
