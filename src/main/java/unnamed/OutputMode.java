package unnamed;

/**
 * The mirror mode of a camera output (0 is the default).
 */
public final class OutputMode {
    public final int value;

    public OutputMode(int value) {
        this.value = value;
    }

    public static String asString(int value) {
        return "MirrorMode(value=" + value + ")";
    }

    @Override
    public final String toString() {
        return asString(value);
    }
}
