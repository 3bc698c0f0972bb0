package unnamed;

/**
 * The use cases cannot be bound together to the camera.
 */
public final class GroupException extends Exception {
    public GroupException(Throwable cause) {
        super(cause);
    }
}
