package unnamed;

/**
 * The enclosing scope a set of LazyComponents was opened from.
 */
public final class DiTrigger {
}
