/*
 * Holds a scope and twelve providers, each an IndexedProvider wrapped by Providers.cached. Every
 * IndexedProvider gets the same DiContainer, DiTrigger and this holder, plus its own index from 0
 * to 11, so the holder is shared state that each provider can reach back into.
 */
package unnamed;

public final class LazyComponents {
    public final ComponentScope scope;
    public final ValueProvider lazyFirst;
    public final ValueProvider lazySecond;
    public final ValueProvider lazyThird;
    public final ValueProvider lazyFourth;
    public final ValueProvider lazyFifth;
    public final ValueProvider lazySixth;
    public final ValueProvider lazySeventh;
    public final ValueProvider lazyEighth;
    public final ValueProvider lazyNinth;
    public final ValueProvider lazyTenth;
    public final ValueProvider lazyEleventh;
    public final ValueProvider lazyTwelfth;

    /**
     * scope is assigned before any provider is made, because each IndexedProvider receives this
     * while the constructor is still running and scope is already set when it does.
     */
    public LazyComponents(DiContainer di, DiTrigger diTrigger, ComponentScope scope) {
        this.scope = scope;
        // Field order does not follow index order: lazyFirst gets 1, lazyThird 7 and lazyTwelfth
        // 0. Each index from 0 to 11 is used exactly once, so changing or adding a field means
        // keeping its index distinct.
        lazyFirst = Providers.cached(new IndexedProvider(di, diTrigger, this, 1));
        lazySecond = Providers.cached(new IndexedProvider(di, diTrigger, this, 2));
        lazyThird = Providers.cached(new IndexedProvider(di, diTrigger, this, 7));
        lazyFourth = Providers.cached(new IndexedProvider(di, diTrigger, this, 8));
        lazyFifth = Providers.cached(new IndexedProvider(di, diTrigger, this, 6));
        lazySixth = Providers.cached(new IndexedProvider(di, diTrigger, this, 9));
        lazySeventh = Providers.cached(new IndexedProvider(di, diTrigger, this, 5));
        lazyEighth = Providers.cached(new IndexedProvider(di, diTrigger, this, 11));
        lazyNinth = Providers.cached(new IndexedProvider(di, diTrigger, this, 10));
        lazyTenth = Providers.cached(new IndexedProvider(di, diTrigger, this, 4));
        lazyEleventh = Providers.cached(new IndexedProvider(di, diTrigger, this, 3));
        lazyTwelfth = Providers.cached(new IndexedProvider(di, diTrigger, this, 0));
    }
}
