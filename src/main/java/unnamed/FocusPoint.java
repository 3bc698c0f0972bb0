package unnamed;

/**
 * A metering point: normalized position and size of the metering region.
 */
public final class FocusPoint {
    public final float x;
    public final float y;
    public final float size;

    public FocusPoint(float x, float y, float size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }
}
