package unnamed;

/**
 * Told when an image reader has a new image to take.
 */
public interface ImageAvailableListener {
    void analyzeImage(ImageReaderSource source);
}
