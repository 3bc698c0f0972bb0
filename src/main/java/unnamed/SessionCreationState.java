package unnamed;

/**
 * The state of a capture session being created.
 */
public interface SessionCreationState {
    /** The session will not come: the state is finished. */
    void finish();
}
