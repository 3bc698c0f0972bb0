package unnamed;

import java.util.function.Consumer;

/**
 * Hands results to its consumer.
 */
public final class ResultDispatcher {
    public final Consumer consumer;

    public ResultDispatcher(Consumer consumer) {
        this.consumer = consumer;
    }
}
