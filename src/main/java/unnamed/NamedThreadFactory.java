package unnamed;

import java.util.concurrent.ThreadFactory;

/**
 * Makes daemon threads that all carry the given name.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final String name;

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    /** Kind 0: the camera's background task thread. */
    public NamedThreadFactory(int kind) {
        this("camera-task");
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }
}
