package unnamed;

/**
 * The state of a capture session being created.
 */
public interface qo {
    /** The session will not come: the state is finished. */
    void b();
}
