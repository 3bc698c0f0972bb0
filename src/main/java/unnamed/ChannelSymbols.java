package unnamed;

/**
 * Markers of the channel: cell states, results of a cell update and the receiver states.
 */
public final class ChannelSymbols {
    /** Cells per segment. */
    public static final long SEGMENT_SIZE = 32L;

    // Results of updateCellReceive.
    public static final NamedSymbol SUSPEND = new NamedSymbol("SUSPEND", 17);
    public static final NamedSymbol SUSPEND_NO_WAITER = new NamedSymbol("SUSPEND_NO_WAITER", 17);
    public static final NamedSymbol FAILED = new NamedSymbol("FAILED", 17);

    // Receiver states.
    public static final NamedSymbol NO_RESULT = new NamedSymbol("NO_RECEIVE_RESULT", 17);
    public static final NamedSymbol CLOSED = new NamedSymbol("CHANNEL_CLOSED", 17);

    // Cell states; an empty cell is null, a cell with a parked receiver holds it.
    public static final NamedSymbol BUFFERED = new NamedSymbol("BUFFERED", 17);
    public static final NamedSymbol DONE_RCV = new NamedSymbol("DONE_RCV", 17);
    public static final NamedSymbol POISONED = new NamedSymbol("POISONED", 17);
    public static final NamedSymbol INTERRUPTED_RCV = new NamedSymbol("INTERRUPTED_RCV", 17);

    private ChannelSymbols() {
    }
}
