package unnamed;

/**
 * The dispatcher coroutines get when their context names none: one worker per processor, at
 * least two.
 */
public final class DefaultDispatchers {
    private DefaultDispatchers() {
    }

    public static final TaskDispatcher defaultDispatcher =
            new TaskDispatcher(Math.max(2, Runtime.getRuntime().availableProcessors()), "Default");
}
