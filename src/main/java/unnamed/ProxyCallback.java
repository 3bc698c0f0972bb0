package unnamed;

/**
 * The host object Dart creates through a camera API; Dart refers to it by the id it was added
 * under.
 */
public final class ProxyCallback {
    public final ProxyService service;

    public ProxyCallback(ProxyService service) {
        this.service = service;
    }
}
