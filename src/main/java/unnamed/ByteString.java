package unnamed;

/** An immutable sequence of bytes, as protobuf-lite messages hold them. */
public abstract class ByteString {
    public static final ByteString EMPTY = new LiteralByteString(new byte[0]);

    public abstract int size();

    public abstract byte byteAt(int index);

    /** A copy of the bytes. */
    public abstract byte[] toByteArray();

    public static ByteString copyFrom(byte[] bytes, int offset, int length) {
        byte[] copy = new byte[length];
        System.arraycopy(bytes, offset, copy, 0, length);
        return new LiteralByteString(copy);
    }
}
