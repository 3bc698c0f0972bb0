package unnamed;

/**
 * A muxer could not write a sample.
 */
public final class MuxerException extends Exception {
    public MuxerException(String message, Throwable cause) {
        super(message, cause);
    }
}
