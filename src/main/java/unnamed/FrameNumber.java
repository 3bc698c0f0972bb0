package unnamed;

/**
 * Display form of a camera frame number.
 */
public final class FrameNumber {
    private FrameNumber() {
    }

    public static String format(long value) {
        return "FrameNumber(value=" + value + ")";
    }
}
