package unnamed;

/**
 * Owner of the camera request queue that the pruning step works for.
 */
public interface QueueOwner {
}
