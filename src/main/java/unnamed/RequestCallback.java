package unnamed;

/**
 * Told when a surface request cannot be served.
 */
public interface RequestCallback {
    void onError(SurfaceRequest request);
}
