package unnamed;

/**
 * A node of a doubly linked list of handlers. A removed node's next is a RemovedItem wrapping
 * its old successor.
 */
public class RegistryEntry {
    public volatile Object next = this;
    public volatile RegistryEntry prev = this;

    public boolean isComposite() {
        return next instanceof RemovedItem;
    }
}
