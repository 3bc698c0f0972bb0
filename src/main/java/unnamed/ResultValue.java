package unnamed;

/**
 * One image taken from a camera reader; closing it hands its buffer back.
 */
public interface ResultValue extends AutoCloseable {
    @Override
    void close();
}
