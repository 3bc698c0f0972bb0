package unnamed;

/**
 * One result handed to a ResultDispatcher's consumer.
 */
public interface ResultEvent {
}
