package unnamed;

/** Loading this class initializes the KMS envelope key proto; ensureInitialized triggers it. */
public abstract class RegistryInitializer {
    public static void ensureInitialized() {
    }
}
