package unnamed;

/**
 * Completion signal of one request: finished once, with a value.
 */
public final class RequestChannel {
    private boolean finished;
    private Object value;

    /**
     * Only the first call counts; it answers whether this call finished the channel.
     */
    public final boolean finish(Object result) {
        java.util.ArrayList<Runnable> actions;
        synchronized (this) {
            if (finished) {
                return false;
            }
            finished = true;
            value = result;
            actions = new java.util.ArrayList<>(this.actions);
            this.actions.clear();
        }
        for (Runnable action : actions) {
            action.run();
        }
        return true;
    }

    private final java.util.ArrayList<Runnable> actions = new java.util.ArrayList<>();

    /** Runs action once the channel is finished: at once when it already is. */
    public final void post(Runnable action) {
        synchronized (this) {
            if (!finished) {
                actions.add(action);
                return;
            }
        }
        action.run();
    }
}
