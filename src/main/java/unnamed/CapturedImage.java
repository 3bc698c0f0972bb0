package unnamed;

/**
 * An image taken from an image reader; closing it gives its buffer back to the reader.
 */
public interface CapturedImage extends AutoCloseable {
    @Override
    void close();
}
