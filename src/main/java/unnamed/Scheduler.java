package unnamed;

import java.util.ArrayList;

/**
 * Очередь задач до выхода приложения на передний план: policy говорит, виден ли сейчас экран
 * приложения; отложенные задачи выполняются на главном потоке, когда он становится виден.
 */
public final class Scheduler {
    public final ForegroundTracker policy;
    private final ArrayList<Runnable> queue = new ArrayList<>();

    public Scheduler(ForegroundTracker policy) {
        this.policy = policy;
    }

    public synchronized void enqueue(Object task) {
        this.queue.add((Runnable) task);
    }

    /** Выполняет и снимает все отложенные задачи. */
    public void dispatchQueue() {
        ArrayList<Runnable> tasks;
        synchronized (this) {
            tasks = new ArrayList<>(this.queue);
            this.queue.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }
}
