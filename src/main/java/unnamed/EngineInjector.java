package unnamed;

/**
 * The engine's shared services, one per process; current() makes it on first use.
 */
public final class EngineInjector {
    private static EngineInjector instance;

    public static synchronized EngineInjector current() {
        if (instance == null) {
            instance = new EngineInjector();
        }
        return instance;
    }
}
