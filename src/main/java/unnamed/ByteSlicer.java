package unnamed;

/**
 * Copies a range of bytes.
 */
public interface ByteSlicer {
    byte[] copyRange(byte[] bytes, int offset, int length);
}
