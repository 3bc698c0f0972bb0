package unnamed;

/**
 * Size and quality limits for an image that waits for its media scan.
 */
public final class ScanInfo {
    public final Double maxWidth;
    public final Double maxHeight;
    public final long quality;

    public ScanInfo(Double maxWidth, Double maxHeight, long quality) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.quality = quality;
    }
}
