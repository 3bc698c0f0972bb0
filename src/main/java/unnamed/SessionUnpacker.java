package unnamed;

/**
 * Turns a use case config into its session options; one shared instance.
 */
public final class SessionUnpacker {
    public static final SessionUnpacker INSTANCE = new SessionUnpacker();

    private SessionUnpacker() {
    }
}
