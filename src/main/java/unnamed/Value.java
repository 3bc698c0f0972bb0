package unnamed;

import java.util.concurrent.Executor;

/**
 * A listener of a future in its list: the task, the executor it runs on and the next one.
 */
public final class Value {
    public final Runnable task;
    public final Executor executor;
    public Value next;

    public Value(Runnable task, Executor executor) {
        this.task = task;
        this.executor = executor;
    }
}
