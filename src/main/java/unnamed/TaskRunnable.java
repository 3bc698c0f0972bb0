package unnamed;

/**
 * Runnable над Producer (kind 1): выполняет задачу, результат не нужен.
 */
public final class TaskRunnable implements Runnable {
    public final Object task;
    public final int kind;

    public TaskRunnable(Object task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ((Producer) this.task).invoke();
    }
}
