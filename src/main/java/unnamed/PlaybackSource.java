package unnamed;

/**
 * Receiver of a source's text messages and status events.
 */
public interface PlaybackSource {
    void onMessage(String message);

    void onEvent(StatusEvent event);
}
