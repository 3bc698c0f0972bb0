package unnamed;

/**
 * The store of the shared AppSingleton instance; nothing in the tree reads from it yet.
 */
public final class ServiceStore {
}
