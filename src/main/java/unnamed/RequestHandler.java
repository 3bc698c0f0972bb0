package unnamed;

/**
 * Handles pending requests, one at a time.
 */
public interface RequestHandler {
    void handle(PendingRequest request);
}
