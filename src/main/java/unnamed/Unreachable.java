package unnamed;

/**
 * Outlined throw for a branch that no known value reaches (an unhandled case of a closed set).
 */
public final class Unreachable {
    private Unreachable() {
    }

    public static void fail() {
        throw new kotlin.NoWhenBranchMatchedException();
    }
}
