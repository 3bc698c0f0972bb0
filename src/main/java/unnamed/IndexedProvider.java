/*
 * Defers a lookup: each get asks the container for the stored id, passing the stored trigger and
 * component set.
 */
package unnamed;

/**
 * Provides one component of a LazyComponents, by id, from the container.
 */
public final class IndexedProvider implements ValueProvider {
    public final DiContainer container;
    public final DiTrigger trigger;
    public final LazyComponents components;
    public final int id;

    public IndexedProvider(DiContainer container, DiTrigger trigger, LazyComponents components, int id) {
        this.container = container;
        this.trigger = trigger;
        this.components = components;
        this.id = id;
    }

    @Override
    public final Object get() {
        // Nothing is cached here, so every get call goes back to the container.
        return container.provide(id, trigger, components);
    }
}
