package unnamed;

/**
 * One piece of encoded output; closing it gives its buffer back to the codec.
 */
public interface EncodedData extends AutoCloseable {
    @Override
    void close();
}
