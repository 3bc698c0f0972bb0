package unnamed;

/**
 * A child job: cancelled when its parent is.
 */
public interface CancellableContinuation {
    void parentCancelled(JobSupport parent);
}
