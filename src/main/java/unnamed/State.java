package unnamed;

/**
 * The state of a StateHolder: its store and dispatcher, taken together when first asked for.
 */
public final class State {
    public final Store store;
    public final Dispatcher dispatcher;

    public State(Store store, Dispatcher dispatcher) {
        this.store = store;
        this.dispatcher = dispatcher;
    }
}
