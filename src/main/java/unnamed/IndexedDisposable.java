package unnamed;

/**
 * A segment of cells in a linked list of segments, numbered by id. cancelAt cleans one cell when
 * what waits in it is cancelled.
 */
public abstract class IndexedDisposable {
    public final long id;
    public volatile IndexedDisposable prev;
    public volatile IndexedDisposable next;

    public IndexedDisposable(long id, IndexedDisposable prev) {
        this.id = id;
        this.prev = prev;
    }

    /** Drops the link to the previous segment, so that processed segments can be collected. */
    public final void clearPrevious() {
        prev = null;
    }

    public abstract void cancelAt(int index, ContextTree context);
}
