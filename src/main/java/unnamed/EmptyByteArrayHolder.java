package unnamed;

/**
 * The shared empty byte array.
 */
public final class EmptyByteArrayHolder {
    public static final byte[] EMPTY = new byte[0];

    private EmptyByteArrayHolder() {
    }
}
