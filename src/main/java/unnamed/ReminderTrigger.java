package unnamed;

/**
 * Ближайшее срабатывание напоминания: время (мс) и смещение в днях до окончания.
 */
public final class ReminderTrigger {
    public final long time;
    public final int offset;

    public ReminderTrigger(long time, int offset) {
        this.time = time;
        this.offset = offset;
    }
}
