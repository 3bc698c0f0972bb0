package unnamed;

/**
 * No session was created; INSTANCE is the one instance.
 */
public final class NoSessionOutputs implements SessionOutputs {
    public static final NoSessionOutputs INSTANCE = new NoSessionOutputs();

    private NoSessionOutputs() {
    }
}
