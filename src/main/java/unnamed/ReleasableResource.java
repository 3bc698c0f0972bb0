package unnamed;

/**
 * A resource told about the engine's lifecycle: prepare before it goes away, release when what it
 * holds must be dropped.
 */
public interface ReleasableResource {
    void prepare();

    void release();
}
