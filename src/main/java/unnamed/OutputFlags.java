package unnamed;

/**
 * The flags of a camera output, as a bit set.
 */
public final class OutputFlags {
    public final int value;

    public OutputFlags(int value) {
        this.value = value;
    }
}
