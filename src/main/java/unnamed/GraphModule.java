package unnamed;

/**
 * The module of a graph-backed NetworkMonitor.
 */
public final class GraphModule {
}
