package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The sink of one subscription to an event stream. Events are sent only while it is the
 * handler's active sink and the stream has not ended.
 */
public final class ChannelSink implements StatusSink {
    public final AtomicBoolean ended = new AtomicBoolean(false);
    public final DataHolder handler;

    public ChannelSink(DataHolder handler) {
        this.handler = handler;
    }
}
