package unnamed;

/**
 * The link of a child job to its parent: the parent cancels the child, the child reports its
 * failure and its completion back. dispose drops the link.
 */
public final class ParentHandle implements Disposable {
    public final JobSupport parent;
    public final JobSupport child;

    public ParentHandle(JobSupport parent, JobSupport child) {
        this.parent = parent;
        this.child = child;
    }

    public final JobHandle getParent() {
        return this.parent;
    }

    /** A failure of the child cancels the parent; a plain cancellation does not. */
    public final boolean childCancelled(Throwable cause) {
        return this.parent.cancelWith(cause);
    }

    @Override
    public final void dispose() {
        this.parent.childCompleted(this.child);
    }
}
