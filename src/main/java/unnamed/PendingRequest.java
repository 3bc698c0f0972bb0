package unnamed;

/**
 * A request waiting for its handler.
 */
public interface PendingRequest {
}
