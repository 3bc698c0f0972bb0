package unnamed;

/**
 * Шаг быстрого действия; QuickActionActivity ветвится по ordinal, порядок не менять.
 */
public enum ActionStep {
    STOP,
    START,
    REFRESH,
    OPEN_APP
}
