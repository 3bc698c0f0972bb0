package unnamed;

/**
 * Futures completed through a completer handed to a callback.
 */
public final class AsyncFutures {
    private AsyncFutures() {
    }

    /**
     * Gives callback a completer for a new future and returns the future. What process returns
     * becomes the completer's tag; a callback that throws fails the future.
     */
    public static PendingFuture fromCallback(Callback callback) {
        PendingFuture future = new PendingFuture();
        CompleterFuture completer = new CompleterFuture();
        completer.completer = new FutureDelegate(future);
        completer.pending = new CancellationFuture();
        try {
            Object tag = callback.process(completer);
            if (tag != null) {
                completer.tag = tag;
            }
        } catch (Exception e) {
            future.setException(e);
        }
        return future;
    }
}
