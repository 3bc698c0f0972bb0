package unnamed;

import java.util.TimeZone;

/**
 * Календарные дни в часовом поясе и названия месяцев для текста напоминания.
 */
public final class ReminderDates {
    /** Месяцы в родительном падеже, по индексу Calendar.MONTH. */
    public static final String[] monthNames = {
            "января", "февраля", "марта", "апреля", "мая", "июня",
            "июля", "августа", "сентября", "октября", "ноября", "декабря"};

    private ReminderDates() {
    }

    /** Номер календарного дня в поясе zone: разница двух номеров — число смен даты между ними. */
    public static long dayNumber(long timeMs, TimeZone zone) {
        return Math.floorDiv(timeMs + zone.getOffset(timeMs), 86400000L);
    }
}
