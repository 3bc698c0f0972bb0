package unnamed;

/**
 * The future a completer hands out, completing its delegate.
 */
public final class FutureDelegate {
    public final PendingFuture delegate;

    public FutureDelegate(PendingFuture delegate) {
        this.delegate = delegate;
    }

    public final boolean setException(Throwable throwable) {
        return delegate.setException(throwable);
    }
}
