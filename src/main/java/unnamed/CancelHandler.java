package unnamed;

/**
 * A parent's handle on a child job. shouldHandle passes the child's failure to the parent and
 * tells whether the parent takes care of it.
 */
public interface CancelHandler {
    boolean shouldHandle(Throwable cause);
}
