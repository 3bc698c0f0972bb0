package unnamed;

/**
 * The key of one option in a camera config; keys with the same id are the same option.
 */
public final class StoreKey {
    public final String id;
    public final Class valueClass;
    public final Object token;

    public StoreKey(String id, Class valueClass, Object token) {
        this.id = id;
        this.valueClass = valueClass;
        this.token = token;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof StoreKey && ((StoreKey) o).id.equals(id);
    }

    @Override
    public final int hashCode() {
        return id.hashCode();
    }

    @Override
    public final String toString() {
        return "Option{" + id + "}";
    }
}
