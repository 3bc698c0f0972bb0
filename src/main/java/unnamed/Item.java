package unnamed;

/**
 * A thread waiting for a future in its list, and the next one; thread is cleared when it leaves.
 */
public final class Item {
    public volatile Thread thread;
    public volatile Item next;

    public Item(Thread thread) {
        this.thread = thread;
    }
}
