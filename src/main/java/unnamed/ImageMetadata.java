package unnamed;

/**
 * Size and rotation of a decoded image: raw size as stored, width and height as shown.
 */
public final class ImageMetadata {
    public int rawWidth;
    public int rawHeight;
    public int width;
    public int height;
    public int rotation;
}
