package unnamed;

/**
 * How a camera's output is placed when two are composed: alpha, offset and scale. NONE leaves it
 * as it is.
 */
public final class CameraLayout {
    public static final CameraLayout NONE = new CameraLayout(1.0f, 0.0f, 0.0f, 1.0f, 1.0f);

    public final float alpha;
    public final float offsetX;
    public final float offsetY;
    public final float scaleX;
    public final float scaleY;

    public CameraLayout(float alpha, float offsetX, float offsetY, float scaleX, float scaleY) {
        this.alpha = alpha;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
