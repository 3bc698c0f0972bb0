package unnamed;

/**
 * A reader of camera images.
 */
public interface ResultSource {
    /** The next image, or null when none is waiting. */
    ResultValue acquireNext();
}
