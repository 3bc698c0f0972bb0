package unnamed;

/**
 * No session was created; l is the one instance.
 */
public final class l1 implements SessionOutputs {
    public static final l1 l = new l1();

    private l1() {
    }
}
