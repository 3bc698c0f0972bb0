package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.github.callanix.flutter_v2ray.v2ray.services.CoreVpnService;

/**
 * Сторож переподключения: пока VPN работает, сервис переносит будильник вперёд; если процесс
 * сервиса погиб, будильник запускает сервис заново по сохранённому запросу. Остановка по
 * команде пользователя снимает будильник.
 */
public final class CoreWatchdog {
    private CoreWatchdog() {
    }

    /** Ставит (переносит) будильник на delayMs от текущего момента; start — START сервиса. */
    public static void arm(Context context, PendingIntent start, long delayMs) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarms == null) {
            return;
        }
        alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMs, start);
    }

    /** Снимает будильник, если он стоит (START сервиса из VpnNotificationHelper, код запроса 3). */
    public static void clearWatchdog(Context context) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent start = new Intent(context, CoreVpnService.class).setAction(CoreVpnService.ACTION_START);
        PendingIntent pending = PendingIntent.getForegroundService(context, 3, start,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (alarms != null && pending != null) {
            alarms.cancel(pending);
        }
    }
}
