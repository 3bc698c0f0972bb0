package unnamed;

/**
 * The scope a set of LazyComponents lives in.
 */
public final class ComponentScope {
}
