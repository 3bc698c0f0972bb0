package unnamed;

/**
 * The codec callback of an encoder; reset is set once the codec has been reset, after which its
 * events are dropped.
 */
public final class EncoderCodecCallback {
    public final Encoder encoder;
    public volatile boolean reset;

    public EncoderCodecCallback(Encoder encoder) {
        this.encoder = encoder;
    }
}
