package unnamed;

/** An immutable sequence of bytes, as protobuf-lite messages hold them. */
public abstract class md {
    public static final md h = new kd(new byte[0]);

    public abstract int size();

    public abstract byte byteAt(int index);

    /** A copy of the bytes. */
    public abstract byte[] toByteArray();

    public static md copyFrom(byte[] bytes, int offset, int length) {
        byte[] copy = new byte[length];
        System.arraycopy(bytes, offset, copy, 0, length);
        return new kd(copy);
    }
}
