package unnamed;

/**
 * Identifies a camera (or a set of cameras) by its id text.
 */
public final class CameraId {
    public final String id;

    public CameraId(String id) {
        this.id = id;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof CameraId && ((CameraId) o).id.equals(id);
    }

    @Override
    public final int hashCode() {
        return id.hashCode();
    }

    @Override
    public final String toString() {
        return id;
    }
}
