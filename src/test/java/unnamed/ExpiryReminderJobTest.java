/*
 * Tests the expiry reminders that Dart schedules over the app channel. scheduleReminder stores a
 * reminder and either posts its notification at once, when an offset before expiry is already due,
 * or arms an alarm. ReminderAlarmReceiver acts on that alarm and ignores other actions.
 * Notifications are looked up by the tag "expiry:" plus the id and by id 7301. Stored reminders
 * live in the connect_expiry_reminders preferences under "r:" plus the id. A changed expiry resets
 * the offsets already fired, and a zero expiry removes the reminder.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import pro.dorsavo.dorsavo_app.ReminderAlarmReceiver;
import pro.dorsavo.dorsavo_app.ReminderRenewActivity;

/**
 * Job 11: Dart schedules a reminder over the app channel, the due reminder is posted, its
 * «Продлить» action opens ReminderRenewActivity, which opens the renew link; the alarm brings
 * ReminderAlarmReceiver back for the next day.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpiryReminderJobTest {
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600000L;
    private final Application app = RuntimeEnvironment.getApplication();

    private static Map<String, Object> reminder(String id, long expiresAtMs) {
        Map<String, Object> m = new HashMap<>();
        m.put("id", id);
        m.put("title", "Pro");
        m.put("expiresAtMs", expiresAtMs);
        m.put("renewUrl", "https://pay.vpn.example/renew");
        return m;
    }

    private Notification posted(String id) {
        // Returns null when no notification for this reminder is showing.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification("expiry:" + id, 7301);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    @Test
    public void dueReminderIsPostedAndRenewOpensLink() throws Exception {
        DartCalls calls = new DartCalls();
        // Ends in 30 minutes: the day-0 reminder is due at once.
        assertEquals(true, calls.call("dorsavo/app", "scheduleReminder", reminder("r1", System.currentTimeMillis() + HOUR / 2)));
        Notification n = posted("r1");
        assertNotNull(n);
        assertTrue(n.extras.getString(Notification.EXTRA_TITLE).startsWith("Подписка закончится "));
        assertEquals("Продлить", n.actions[0].title.toString());
        // Sending the action's PendingIntent starts ReminderRenewActivity rather than opening the
        // link directly.
        n.actions[0].actionIntent.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ReminderRenewActivity.class.getName(), started.getComponent().getClassName());
        // setup takes the activity through create, start and resume. It then opens the link as
        // ACTION_VIEW, removes the notice and finishes.
        ReminderRenewActivity renew = Robolectric.buildActivity(ReminderRenewActivity.class, started).setup().get();
        Intent view = shadowOf(renew).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://pay.vpn.example/renew", view.getDataString());
        assertNull(posted("r1"));
        assertTrue(renew.isFinishing());
    }

    @Test
    public void alarmArmsNextDayAndReceiverPostsWhenDue() throws Exception {
        DartCalls calls = new DartCalls();
        // With expiry ten days out, no offset is due yet, so only an alarm is armed.
        long expires = System.currentTimeMillis() + 10 * 24 * HOUR;
        assertEquals(true, calls.call("dorsavo/app", "scheduleReminder", reminder("r2", expires)));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        // The alarm fires before expiry minus six days. For expires = now + 240 h, that bound is
        // now + 96 h.
        assertTrue(alarm.triggerAtTime < expires - 6 * 24 * HOUR);
        assertNull(posted("r2"));
        // The same reminder, stored as if days had passed: its day-0 reminder is now due.
        ConnectBgStore store = new ConnectBgStore(app, 1);
        store.saveReminder(new Reminder("r2", "Pro", System.currentTimeMillis() + HOUR / 2, null, new java.util.HashSet()));
        // An intent with any other action posts nothing.
        new ReminderAlarmReceiver().onReceive(app, new Intent("pro.dorsavo.dorsavo_app.action.OTHER"));
        assertNull(posted("r2"));
        // Firing the armed alarm reaches the receiver, and idling lets its work post the notice.
        alarm.operation.send();
        DartCalls.idle(100);
        assertNotNull(posted("r2"));
        // All offsets fired: no alarm is left. Clearing removes the notice.
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(true, calls.call("dorsavo/app", "clearReminders", null));
        assertNull(posted("r2"));
    }

    @Test
    public void changedExpiryStartsOverAndBadExpiryCancels() throws Exception {
        DartCalls calls = new DartCalls();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        long expires = System.currentTimeMillis() + HOUR / 2;
        assertEquals(true, calls.call("dorsavo/app", "scheduleReminder", reminder("r3", expires)));
        // cancelAll removes the notice, but the stored fired offsets stay.
        nm.cancelAll();
        // Same expiry: the fired offset is kept, nothing is shown again.
        calls.call("dorsavo/app", "scheduleReminder", reminder("r3", expires));
        assertNull(posted("r3"));
        // A new expiry drops the fired offsets: shown again.
        calls.call("dorsavo/app", "scheduleReminder", reminder("r3", expires + 60000L));
        assertNotNull(posted("r3"));
        // No expiry: the reminder and its notice go.
        Map<String, Object> bad = reminder("r3", 0L);
        // An expiry of 0 makes the call return false, cancel the notice and delete the stored key
        // r:r3.
        assertEquals(false, calls.call("dorsavo/app", "scheduleReminder", bad));
        assertNull(posted("r3"));
        assertFalse(app.getSharedPreferences("connect_expiry_reminders", 0).contains("r:r3"));
    }
}
