package unnamed;

/**
 * An event handed to an EventSink in batches.
 */
public interface Event {
}
