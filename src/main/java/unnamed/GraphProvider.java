package unnamed;

/**
 * Provider number id of a graph-backed NetworkMonitor (the component); scope is 1 for all of them.
 */
public final class GraphProvider {
    public final int id;
    public final int scope;
    public final ServiceGraph graph;
    public final NetworkMonitor component;

    public GraphProvider(int id, int scope, ServiceGraph graph, NetworkMonitor component) {
        this.id = id;
        this.scope = scope;
        this.graph = graph;
        this.component = component;
    }
}
