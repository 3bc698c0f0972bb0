package unnamed;

import org.json.JSONObject;

/**
 * Тексты уведомления VPN из блока `notification` запроса; отсутствующие ключи берут русские
 * тексты по умолчанию, канал — null (имя канала по умолчанию задаёт VpnNotificationHelper).
 */
public final class NotificationConfig {
    public final Object notificationTextIdle;
    public final Object notificationTextConnected;
    public final Object notificationTextVerifying;
    public final Object notificationStopButtonText;
    public final Object notificationChannel;

    public NotificationConfig(JSONObject obj) {
        this.notificationTextIdle = text(obj, "notificationTextIdle", "Подключение…");
        this.notificationTextConnected = text(obj, "notificationTextConnected", "Подключено");
        this.notificationTextVerifying = text(obj, "notificationTextVerifying", "Проверка соединения…");
        this.notificationStopButtonText = text(obj, "notificationStopButtonText", "Отключить");
        this.notificationChannel = text(obj, "notificationChannel", null);
    }

    private static String text(JSONObject obj, String key, String fallback) {
        String value = JsonUtils.optStringOrNull(key, obj);
        return value != null ? value : fallback;
    }
}
