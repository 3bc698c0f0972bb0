package unnamed;

/**
 * Supplies a value when asked.
 */
public interface w90 {
    Object h();
}
