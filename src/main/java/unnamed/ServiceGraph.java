package unnamed;

/**
 * The object graph a graph-backed NetworkMonitor draws its providers from.
 */
public final class ServiceGraph {
}
