package unnamed;

/**
 * Debug level of the coroutine pieces, from the system property coroutines.debug (0 = off).
 */
public final class DebugFlags {
    public static final int level = Integer.getInteger("coroutines.debug", 0);

    private DebugFlags() {
    }
}
