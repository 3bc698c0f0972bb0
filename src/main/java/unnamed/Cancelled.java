package unnamed;

/**
 * Ничего больше не делать: активити просто закрывается.
 */
public final class Cancelled implements QuickActionResult {
    public static final Cancelled INSTANCE = new Cancelled();

    private Cancelled() {
    }

    @Override
    public String toString() {
        return "Cancelled";
    }
}
