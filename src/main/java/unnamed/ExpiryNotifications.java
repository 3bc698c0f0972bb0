package unnamed;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Уведомления-напоминания об окончании подписки: тег "expiry:<id>", id 7301.
 */
public final class ExpiryNotifications {
    private ExpiryNotifications() {
    }

    /** Убрать показанное напоминание с этим id, если оно есть. */
    public static void cancel(Context context, String reminderId) {
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.cancel("expiry:" + reminderId, 7301);
        }
    }
}
