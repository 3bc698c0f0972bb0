package unnamed;

/**
 * A channel outcome as an object: holder is Unit for success or a Suspended for a failure.
 */
public final class ChannelResultBox {
    public final Object holder;

    public ChannelResultBox(Object holder) {
        this.holder = holder;
    }
}
