package unnamed;

/**
 * Состояние подключения на виджете; порядок важен: ConnectionWidgetUpdater выбирает текст и
 * иконку по ordinal (0 включено, 1 подключение, 2 выключено, 3 отключение).
 */
public enum ConnectionStatus {
    ON,
    CONNECTING,
    OFF,
    STOPPING
}
