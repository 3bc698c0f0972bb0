package unnamed;

/**
 * Run once when the work it belongs to is done.
 */
public interface ReleaseAction {
    void onComplete();
}
