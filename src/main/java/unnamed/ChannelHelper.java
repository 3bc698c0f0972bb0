package unnamed;

import android.app.Notification;

/**
 * Notification calls of API 26 and later.
 */
public final class ChannelHelper {
    private ChannelHelper() {
    }

    /** The notification is removed after timeoutMs. */
    public static void setTimeout(Notification.Builder builder, long timeoutMs) {
        builder.setTimeoutAfter(timeoutMs);
    }
}
