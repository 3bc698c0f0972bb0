package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

/**
 * Каналы уведомлений приложения.
 */
public final class NotificationChannels {
    private NotificationChannels() {
    }

    /** Канал "subscription" для уведомлений о подписке; повторное создание ничего не меняет. */
    public static void ensureSubscription(NotificationManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("subscription", "Подписка", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Напоминания об окончании подписки");
            manager.createNotificationChannel(channel);
        }
    }
}
