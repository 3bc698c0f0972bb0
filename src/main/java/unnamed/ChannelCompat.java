/*
 * Turns off the badge, lights, vibration and sound of a notification channel, one call each.
 */
package unnamed;

import android.app.NotificationChannel;

/**
 * Отключение значка, света, вибрации и звука канала уведомлений (API 26+).
 */
public final class ChannelCompat {
    private ChannelCompat() {
    }

    public static void disableBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static void disableLights(NotificationChannel channel) {
        channel.enableLights(false);
    }

    public static void disableVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    public static void disableSound(NotificationChannel channel) {
        // A null sound URI with null audio attributes leaves the channel without a sound.
        channel.setSound(null, null);
    }
}
