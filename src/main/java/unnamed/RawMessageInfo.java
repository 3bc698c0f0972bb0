package unnamed;

/** Message info of a generated message: its default instance, schema string and field names. */
public final class RawMessageInfo {
    public final rb0 defaultInstance;
    public final String info;
    public final Object[] objects;

    public RawMessageInfo(rb0 defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
