/*
 * Reads the VPN notification texts from a JSON object once, in the constructor. Each key that
 * yields no string falls back to a fixed default text, and the channel falls back to null.
 */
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

    public NotificationConfig(JSONObject json) {
        this.notificationTextIdle = text(json, "notificationTextIdle", "Подключение…");
        this.notificationTextConnected = text(json, "notificationTextConnected", "Подключено");
        this.notificationTextVerifying = text(json, "notificationTextVerifying", "Проверка соединения…");
        this.notificationStopButtonText = text(json, "notificationStopButtonText", "Отключить");
        this.notificationChannel = text(json, "notificationChannel", null);
    }

    private static String text(JSONObject json, String key, String fallback) {
        // When optStringOrNull returns null, the fallback is used; for example, a missing
        // notificationTextIdle key gives the default connecting text.
        String value = JsonUtils.optStringOrNull(key, json);
        return value != null ? value : fallback;
    }
}
