package unnamed;

import java.util.concurrent.Executor;

/**
 * A value that can be observed: observers get each new value (or the error) on their executor;
 * fetch gives the current one as a finished future.
 */
public interface ValueSource {
    void addObserver(Executor executor, Listener listener);

    void removeObserver(Listener listener);

    ObservableFuture fetch();
}
