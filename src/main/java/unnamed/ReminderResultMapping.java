package unnamed;

/**
 * Ветви ConnectBgStore.parseReminder по статусу расшифровки (индекс — статус − 1):
 * 1 расшифровано, 2 записано без шифрования — перешифровать, 3 нечитаемо — удалить URL;
 * ошибка Keystore (0) — URL только не отдаётся.
 */
public final class ReminderResultMapping {
    private ReminderResultMapping() {
    }

    public static final int[] TABLE = {1, 2, 3, 0};
}
