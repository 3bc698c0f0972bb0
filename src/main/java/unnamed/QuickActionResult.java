package unnamed;

/**
 * Итог быстрого действия, который обрабатывает главный поток QuickActionActivity:
 * {@link Cancelled}, {@link OpenMain}, {@link Connecting} или {@link OpenConnect}.
 */
public interface QuickActionResult {
}
