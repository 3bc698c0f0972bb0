package unnamed;

/**
 * Process-wide store built once from its resolved source (see ConnectionWidgetUpdater.getStore).
 */
public final class AppStore {
    public static volatile AppStore instance;

    public final Object source;

    public AppStore(Object source) {
        this.source = source;
    }
}
