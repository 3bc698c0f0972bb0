package unnamed;

/**
 * The capture configuration the session outputs are built for.
 */
public final class CaptureConfig {
}
