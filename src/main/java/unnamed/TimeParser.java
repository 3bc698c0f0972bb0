package unnamed;

import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;

/**
 * Время в формате ISO 8601 («2025-01-31T12:00:00Z», со смещением) в мс; null, если не разобрать.
 */
public final class TimeParser {
    private TimeParser() {
    }

    public static Long parseIso(String text) {
        try {
            return OffsetDateTime.parse(text.trim()).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
