package unnamed;

/**
 * Whether an encoder has started and the muxer its samples go to.
 */
public final class EncoderState {
    public final boolean started;
    public final Object muxer;

    public EncoderState(boolean started, Object muxer) {
        this.started = started;
        this.muxer = muxer;
    }
}
