/*
 * Receives the expiry-reminder alarm and, for the matching action only, asks ReminderCodec to
 * reschedule expiry notifications with TYPE_0.
 */
package pro.dorsavo.dorsavo_app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.CollectionUtils;
import unnamed.ReminderCodec;

/** Будильник напоминания об истечении. Обработка — в {@link ReminderCodec#rescheduleExpiryNotifications}. */
public final class ReminderAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.getClass();
        intent.getClass();
        // Any other action returns without doing anything; the getClass() calls above throw on a
        // null context or intent.
        if (!CollectionUtils.areEqual(intent.getAction(), "pro.dorsavo.dorsavo_app.action.EXPIRY_REMINDER")) return;
        ReminderCodec.rescheduleExpiryNotifications(ReminderCodec.TYPE_0, context);
    }
}
