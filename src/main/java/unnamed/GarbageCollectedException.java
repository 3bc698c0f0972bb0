package unnamed;

/**
 * Failures merged into one class, by kind; kind 1: the completer of a future was garbage collected
 * before it completed the future.
 */
public final class GarbageCollectedException extends Throwable {
    public final int kind;

    public GarbageCollectedException(String message, int kind) {
        super(message);
        this.kind = kind;
    }
}
