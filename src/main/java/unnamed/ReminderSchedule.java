package unnamed;

import java.util.Calendar;
import java.util.Set;
import java.util.TimeZone;

/**
 * Расписание напоминаний: за сколько дней до окончания подписки они показываются.
 */
public final class ReminderSchedule {
    /** Смещения в днях до окончания; 0 — в день окончания. */
    public static final Iterable offsets = ListUtils.listOf((Object[]) new Integer[]{7, 3, 1, 0});

    /** Local hour at which a day's reminder is shown. */
    private static final int HOUR = 10;

    private ReminderSchedule() {
    }

    /**
     * The next trigger among the offsets not yet fired, or null when none is left or the
     * subscription has already ended. Of the triggers already due, the latest one (smallest
     * offset) is returned, so a reminder missed while the device was off is shown once; with none
     * due, the earliest future one. A trigger comes at least an hour before the same time of day
     * offset days ahead of the expiry, so the day-0 reminder precedes an early-morning expiry.
     */
    public static ReminderTrigger nextTrigger(long expiresAt, Set fired, long now, TimeZone zone) {
        if (expiresAt <= now) {
            return null;
        }
        ReminderTrigger due = null;
        ReminderTrigger next = null;
        for (Object item : offsets) {
            int offset = ((Number) item).intValue();
            if (fired != null && fired.contains(offset)) {
                continue;
            }
            Calendar day = Calendar.getInstance(zone);
            day.setTimeInMillis(expiresAt);
            day.add(Calendar.DAY_OF_MONTH, -offset);
            day.set(Calendar.HOUR_OF_DAY, HOUR);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            long time = Math.min(day.getTimeInMillis(), expiresAt - offset * 86400000L - 3600000L);
            if (time <= now) {
                if (due == null || offset < due.offset) {
                    due = new ReminderTrigger(time, offset);
                }
            } else if (next == null || time < next.time) {
                next = new ReminderTrigger(time, offset);
            }
        }
        return due != null ? due : next;
    }
}
