package unnamed;

import java.util.concurrent.Executor;

/**
 * A media encoder: tag names it in the log, state is its EncoderState; callback and
 * callbackExecutor (read together under lock) receive its output.
 */
public class Encoder {
    public final String tag;
    public final Object lock = new Object();
    public volatile Object state;
    public EncoderCallback callback;
    public Executor callbackExecutor;

    public Encoder(String tag) {
        this.tag = tag;
    }
}
