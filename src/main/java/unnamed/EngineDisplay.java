package unnamed;

/**
 * The engine's view of a display: the last metrics passed in for it.
 */
public final class EngineDisplay {
    public int displayId;
    public float width;
    public float height;
    public float density;

    public final void updateDisplayMetrics(int displayId, float width, float height, float density) {
        this.displayId = displayId;
        this.width = width;
        this.height = height;
        this.density = density;
    }
}
