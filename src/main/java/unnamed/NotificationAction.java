/*
 * Pairs a button label with the PendingIntent it fires; NotificationBuilder turns each one into a
 * platform action.
 */
package unnamed;

import android.app.PendingIntent;

/**
 * Кнопка уведомления: подпись и действие.
 */
public final class NotificationAction {
    public final CharSequence title;
    public final PendingIntent intent;

    public NotificationAction(String title, PendingIntent intent) {
        this.title = title;
        this.intent = intent;
    }
}
