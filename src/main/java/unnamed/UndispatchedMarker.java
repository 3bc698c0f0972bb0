package unnamed;

/**
 * The context element, its own key, that marks a context an undispatched coroutine runs in.
 */
public final class UndispatchedMarker implements ContextElement, ContextKey {
    public static final UndispatchedMarker key = new UndispatchedMarker();

    private UndispatchedMarker() {
    }

    @Override
    public final ContextKey getKey() {
        return this;
    }
}
