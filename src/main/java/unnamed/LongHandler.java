package unnamed;

/**
 * Takes a Long value.
 */
public interface LongHandler {
    Object handleLong(Long value);
}
