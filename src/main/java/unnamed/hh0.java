package unnamed;

/**
 * The shared empty byte array.
 */
public final class hh0 {
    public static final byte[] b = new byte[0];

    private hh0() {
    }
}
