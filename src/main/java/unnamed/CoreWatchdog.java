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

    private static PendingIntent intent(Context context, int flags) {
        Intent start = new Intent(context, CoreVpnService.class)
                .setAction("com.github.callanix.flutter_v2ray.action.START")
                .putExtra("reason", "watchdog");
        return PendingIntent.getForegroundService(context, 7320, start, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Ставит (переносит) будильник на delayMs от текущего момента. */
    public static void arm(Context context, long delayMs) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarms == null) {
            return;
        }
        alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMs,
                intent(context, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /** Снимает будильник, если он стоит. */
    public static void clearWatchdog(Context context) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pending = intent(context, PendingIntent.FLAG_NO_CREATE);
        if (alarms != null && pending != null) {
            alarms.cancel(pending);
            pending.cancel();
        }
    }
}
