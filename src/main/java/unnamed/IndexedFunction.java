package unnamed;

/**
 * A lazy initializer. Only kind 4 is built: the state of a StateHolder.
 */
public final class IndexedFunction implements Producer {
    public final int kind;
    public final Object owner;

    public IndexedFunction(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        StateHolder holder = (StateHolder) this.owner;
        return new State(holder.store, holder.dispatcher);
    }
}
