package unnamed;

/**
 * The state of a job that has no handlers yet: new (not active) or active.
 */
public final class EmptyState {
    public final boolean isActive;

    public EmptyState(boolean isActive) {
        this.isActive = isActive;
    }

    @Override
    public final String toString() {
        return "Empty{" + (this.isActive ? "Active" : "New") + "}";
    }
}
