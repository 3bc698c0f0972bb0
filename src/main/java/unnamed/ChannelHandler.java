package unnamed;

/**
 * A channel's call handler; kind says what target is (29: the system-bar state,
 * {@link ObservableState}).
 */
public final class ChannelHandler {
    public final int kind;
    public final Object target;

    public ChannelHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
