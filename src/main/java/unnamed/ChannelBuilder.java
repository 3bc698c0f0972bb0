/*
 * Builds a Notification.Builder bound to a notification channel id; this constructor needs API 26.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;

/**
 * Notification builder for a channel (API 26+).
 */
public final class ChannelBuilder {
    private ChannelBuilder() {
    }

    public static Notification.Builder forChannel(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
