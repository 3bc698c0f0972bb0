package unnamed;

/**
 * The virtual camera an open request is for: its camera id, and a channel finished when the
 * request is removed.
 */
public final class RequestCollector {
    public final String key;
    public final RequestChannel removed = new RequestChannel();

    public RequestCollector(String key) {
        this.key = key;
    }

    public void complete(Object value) {
        removed.finish(value);
    }
}
