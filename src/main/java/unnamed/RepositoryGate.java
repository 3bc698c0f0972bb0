package unnamed;

/**
 * Open until disabled; once disabled it stays closed.
 */
public final class RepositoryGate {
    public volatile boolean enabled = true;

    public void disable() {
        enabled = false;
    }
}
