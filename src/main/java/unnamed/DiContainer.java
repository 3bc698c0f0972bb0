package unnamed;

/**
 * Builds the component with the given id for a scope of a dependency graph.
 */
public interface DiContainer {
    Object provide(int id, DiTrigger trigger, LazyComponents components);
}
