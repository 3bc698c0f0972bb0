/*
 * Keeps a store and a dispatcher, and computes the state on demand from a LazyValue built in the
 * constructor.
 */
package unnamed;

public final class StateHolder {
    public final Store store;
    public final Dispatcher dispatcher;
    public final LazyValue lazyState;

    public StateHolder(Store store, Dispatcher dispatcher) {
        this.store = store;
        this.dispatcher = dispatcher;
        // The function receives this holder only after store and dispatcher are set, so it can
        // read both.
        IndexedFunction function = new IndexedFunction(4, this);
        this.lazyState = new LazyValue(function);
    }

    public final State getState() {
        return (State) lazyState.getValue();
    }
}
