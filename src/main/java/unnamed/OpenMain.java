/*
 * A single shared QuickActionResult that opens the app with no action, compared by identity.
 */
package unnamed;

/**
 * Открыть приложение без действия.
 */
public final class OpenMain implements QuickActionResult {
    public static final OpenMain INSTANCE = new OpenMain();

    private OpenMain() {
    }

    @Override
    public String toString() {
        return "OpenMain";
    }
}
