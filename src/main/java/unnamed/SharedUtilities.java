package unnamed;

/**
 * The type of CoreUtils, the holder of the shared static helpers; it declares nothing itself.
 */
public interface SharedUtilities {
}
