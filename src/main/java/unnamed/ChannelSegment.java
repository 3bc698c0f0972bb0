package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * SEGMENT_SIZE cells of a channel. Each cell has an element slot and a state: null while empty,
 * a parked waiter, BUFFERED with its element, DONE_RCV once taken, POISONED or INTERRUPTED_RCV
 * once given up.
 */
public final class ChannelSegment extends IndexedDisposable {
    public final ErrorContext channel;
    // Element of cell i at 2 * i, its state at 2 * i + 1.
    private final AtomicReferenceArray<Object> cells = new AtomicReferenceArray<>((int) ChannelSymbols.SEGMENT_SIZE * 2);

    public ChannelSegment(long id, ChannelSegment prev, ErrorContext channel) {
        super(id, prev);
        this.channel = channel;
    }

    public final Object getState(int index) {
        return cells.get(index * 2 + 1);
    }

    public final boolean casState(int index, Object expected, Object update) {
        return cells.compareAndSet(index * 2 + 1, expected, update);
    }

    public final Object getElement(int index) {
        return cells.get(index * 2);
    }

    /** Takes the element out of the cell, so that the segment keeps no reference to it. */
    public final Object retrieveElement(int index) {
        return cells.getAndSet(index * 2, null);
    }

    /**
     * The receiver waiting in the cell was cancelled: the cell is marked interrupted. An element
     * that already sits there goes to the channel's undelivered handler.
     */
    @Override
    public final void cancelAt(int index, ContextTree context) {
        Object old = cells.getAndSet(index * 2 + 1, ChannelSymbols.INTERRUPTED_RCV);
        Object element = retrieveElement(index);
        if (old == ChannelSymbols.BUFFERED && channel.onUndeliveredElement != null) {
            ContinuationHelper.callUndeliveredHandler(channel.onUndeliveredElement, element, context);
        }
    }
}
