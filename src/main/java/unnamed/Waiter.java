package unnamed;

/**
 * Something parked in a cell of a segment: told the segment and cell it sits in, so that its
 * cancellation can clean that cell.
 */
public interface Waiter {
    void cancelWaiter(IndexedDisposable segment, int index);
}
