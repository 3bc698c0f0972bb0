package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Вызовы API 26+ для уведомления VPN: канал connect_vpn_status и PendingIntent старта сервиса
 * на переднем плане.
 */
public final class ApiCompat {
    private ApiCompat() {
    }

    /** PendingIntent запуска сервиса через startForegroundService (код запроса 3). */
    public static PendingIntent foregroundServiceIntent(Context context, Intent intent) {
        return PendingIntent.getForegroundService(context, 3, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Удаляет канал статуса, чтобы он был создан заново с текущим именем. */
    public static void removeChannel(NotificationManager manager) {
        manager.deleteNotificationChannel("connect_vpn_status");
    }

    /** Тихий канал статуса VPN с данным именем. */
    public static NotificationChannel createChannel(String name) {
        return new NotificationChannel("connect_vpn_status", name, NotificationManager.IMPORTANCE_LOW);
    }
}
