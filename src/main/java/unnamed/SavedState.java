package unnamed;

/**
 * One run of a SuspendingTask: when it started, when it finished and what it returned.
 */
public final class SavedState {
    public final long startedAt;
    public long finishedAt;
    public Object result;

    public SavedState(long startedAt) {
        this.startedAt = startedAt;
    }
}
