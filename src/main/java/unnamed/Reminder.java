package unnamed;

import java.util.Set;

/**
 * Напоминание об окончании подписки: id, заголовок, срок (мс), ссылка продления и уже показанные
 * смещения (shown).
 */
public final class Reminder {
    public final String id;
    public final String title;
    public final long expiresAtMs;
    public final String renewUrl;
    public final Set shown;

    public Reminder(String id, String title, long expiresAtMs, String renewUrl, Set shown) {
        this.id = id;
        this.title = title;
        this.expiresAtMs = expiresAtMs;
        this.renewUrl = renewUrl;
        this.shown = shown;
    }

    /**
     * Копия с заменёнными полями; бит маски оставляет прежнее значение: 8 — renewUrl,
     * 16 — shown (23 меняет renewUrl, 15 меняет shown).
     */
    public static Reminder copy(Reminder reminder, String renewUrl, Set shown, int mask) {
        return new Reminder(reminder.id, reminder.title, reminder.expiresAtMs,
                (mask & 8) != 0 ? reminder.renewUrl : renewUrl,
                (mask & 16) != 0 ? reminder.shown : shown);
    }
}
