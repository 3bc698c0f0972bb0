package unnamed;

/**
 * Runs a producer on the executor's thread and drops its result. Only kind 0 is built.
 */
public final class ProducerTask implements Runnable {
    public final Producer task;
    public final int kind;

    public ProducerTask(Producer task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.task.invoke();
    }
}
