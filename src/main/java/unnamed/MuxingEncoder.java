package unnamed;

/**
 * An encoder whose output goes to a muxer; state is its EncoderState.
 */
public final class MuxingEncoder {
    public volatile Object state;

    public MuxingEncoder(EncoderState state) {
        this.state = state;
    }
}
