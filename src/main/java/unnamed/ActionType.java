package unnamed;

/**
 * Быстрое действие; QuickActionActivity ветвится по ordinal, порядок не менять.
 */
public enum ActionType {
    TOGGLE_FROM_ON,
    TOGGLE_FROM_OFF,
    CONNECT,
    LOCATIONS,
    DIAGNOSTICS
}
