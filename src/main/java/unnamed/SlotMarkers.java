package unnamed;

/**
 * Markers of a collector slot.
 */
public final class SlotMarkers {
    /** The slot is taken and its collector is not parked. */
    public static final NamedSymbol PENDING = new NamedSymbol("PENDING", 17);

    private SlotMarkers() {
    }
}
