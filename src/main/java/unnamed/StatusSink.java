package unnamed;

/**
 * The sink an event stream hands its listener on subscription; the stream's own is ChannelSink.
 */
public interface StatusSink {
}
