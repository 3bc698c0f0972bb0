package unnamed;

/**
 * The capture session an output is attached to, once it has one.
 */
public final class OutputSession {
}
