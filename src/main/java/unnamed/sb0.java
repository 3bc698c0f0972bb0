package unnamed;

/**
 * A stored preferences message: its encoded size and its encoding.
 */
public interface sb0 {
    /** The size in bytes of the encoding; the argument is not used. */
    default int a(Object unused) {
        return vq.encode(this).length;
    }

    /** Writes the encoding to output. */
    void b(vq output);
}
