package unnamed;

import java.util.Arrays;

/**
 * An immutable run of bytes of a stored preference.
 */
public final class PreferenceByteString {
    public final byte[] bytes;

    private PreferenceByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    /** A copy of length bytes of data from offset. */
    public static PreferenceByteString copyFrom(byte[] data, int offset, int length) {
        return new PreferenceByteString(Arrays.copyOfRange(data, offset, offset + length));
    }

    public int size() {
        return bytes.length;
    }

    /** Copies the first length bytes into target from its start. */
    public void copyTo(byte[] target, int length) {
        System.arraycopy(bytes, 0, target, 0, length);
    }
}
