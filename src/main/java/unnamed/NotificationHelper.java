package unnamed;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

/**
 * Построение уведомлений приложения.
 */
public final class NotificationHelper {
    private NotificationHelper() {
    }

    /** Builder on the given channel (API 26+); below that the channel does not exist. */
    public static Notification.Builder newBuilder(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(context, channelId);
        }
        return new Notification.Builder(context);
    }
}
