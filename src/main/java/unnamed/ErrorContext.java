package unnamed;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A channel whose elements sit in the cells of linked segments. A receive claims the next cell
 * index from receivers; senders counts the cells claimed by senders, bufferEnd the end of the
 * buffer. After close, receives end once every sent element is taken.
 */
public class ErrorContext {
    public static final AtomicReferenceFieldUpdater<ErrorContext, ChannelSegment> receiveSegmentUpdater =
            AtomicReferenceFieldUpdater.newUpdater(ErrorContext.class, ChannelSegment.class, "receiveSegment");
    public static final AtomicLongFieldUpdater<ErrorContext> receiversUpdater =
            AtomicLongFieldUpdater.newUpdater(ErrorContext.class, "receivers");
    private static final AtomicReferenceFieldUpdater<IndexedDisposable, IndexedDisposable> nextUpdater =
            AtomicReferenceFieldUpdater.newUpdater(IndexedDisposable.class, IndexedDisposable.class, "next");

    public final ContinuationReceiver onUndeliveredElement;
    public volatile ChannelSegment receiveSegment;
    public volatile long receivers;
    public volatile long senders;
    public volatile long bufferEnd;
    public volatile boolean closed;
    public volatile Throwable closeCause;

    public ErrorContext(int capacity, ContinuationReceiver onUndeliveredElement) {
        this.onUndeliveredElement = onUndeliveredElement;
        this.bufferEnd = capacity;
        this.receiveSegment = new ChannelSegment(0L, null, this);
    }

    public final boolean isClosedForReceive() {
        return closed && receivers >= senders;
    }

    /** The cause the channel was closed with; null while open or when closed normally. */
    public final Throwable getCloseCause() {
        return closeCause;
    }

    public final long getBufferEndCounter() {
        return bufferEnd;
    }

    /**
     * Walks from start to the segment with the given id, adding segments as needed, and moves
     * receiveSegment forward to it. null when start is already past that id.
     */
    public final ChannelSegment findSegmentReceive(long id, ChannelSegment start) {
        ChannelSegment segment = start;
        while (segment.id < id) {
            IndexedDisposable next = segment.next;
            if (next == null) {
                nextUpdater.compareAndSet(segment, null, new ChannelSegment(segment.id + 1, segment, this));
                next = segment.next;
            }
            segment = (ChannelSegment) next;
        }
        while (true) {
            ChannelSegment current = receiveSegment;
            if (current.id >= segment.id || receiveSegmentUpdater.compareAndSet(this, current, segment)) {
                break;
            }
        }
        return segment.id == id ? segment : null;
    }

    /**
     * Tries to take the element of cell index (global index globalIndex). An empty cell that no sender has
     * claimed yet gets waiter parked in it (SUSPEND), or SUSPEND_NO_WAITER without one; a cell
     * that a sender claimed but did not fill is poisoned. A taken or given-up cell is FAILED.
     */
    public final Object updateCellReceive(ChannelSegment segment, int index, long globalIndex, Object waiter) {
        while (true) {
            Object state = segment.getState(index);
            if (state == null) {
                if (globalIndex >= senders) {
                    if (waiter == null) {
                        return ChannelSymbols.SUSPEND_NO_WAITER;
                    }
                    if (segment.casState(index, null, waiter)) {
                        return ChannelSymbols.SUSPEND;
                    }
                } else if (segment.casState(index, null, ChannelSymbols.POISONED)) {
                    return ChannelSymbols.FAILED;
                }
            } else if (state == ChannelSymbols.BUFFERED) {
                if (segment.casState(index, state, ChannelSymbols.DONE_RCV)) {
                    return segment.retrieveElement(index);
                }
            } else {
                return ChannelSymbols.FAILED;
            }
        }
    }
}
