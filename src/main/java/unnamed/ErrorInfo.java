package unnamed;

/**
 * The request a capture belongs to, by id.
 */
public final class ErrorInfo {
    public final int id;

    public ErrorInfo(int id) {
        this.id = id;
    }
}
