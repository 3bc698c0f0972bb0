package unnamed;

import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function1;

/**
 * Hands camera images to an analyzer on its executor. Subclasses decide which image is taken from
 * the reader and what is done with it.
 */
public abstract class BaseAdapter {
    public volatile Function1 analyzer;
    public volatile Executor executor;

    public abstract ResultValue acquire(ResultSource source);

    /** Drops what the adapter keeps between images. */
    public abstract void onDispose();

    public abstract void dispatchResult(ResultValue resultValue);

    /**
     * Runs the analyzer on the image; the future is done when the analyzer returns, and fails
     * with its exception (or at once when no analyzer is set).
     */
    public final ObservableFuture process(ResultValue resultValue) {
        CancellationFuture future = new CancellationFuture();
        Function1 currentAnalyzer = analyzer;
        Executor currentExecutor = executor;
        if (currentAnalyzer == null || currentExecutor == null) {
            future.setException(new IllegalStateException("No analyzer is set."));
            return future;
        }
        currentExecutor.execute(() -> {
            try {
                currentAnalyzer.invoke(resultValue);
                future.set(null);
            } catch (RuntimeException e) {
                future.setException(e);
            }
        });
        return future;
    }
}
