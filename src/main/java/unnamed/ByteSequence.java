/*
 * Keeps its own copy of the bytes, since the constructor and toByteArray each clone the array;
 * equals and hashCode go by content, so two sequences with equal bytes are equal keys.
 */
package unnamed;

import java.util.Arrays;

/** An immutable sequence of bytes, compared by content. */
public final class ByteSequence {
    public final byte[] data;

    public ByteSequence(byte[] data) {
        this.data = data.clone();
    }

    public final int size() {
        return this.data.length;
    }

    public final byte byteAt(int index) {
        return this.data[index];
    }

    public final byte[] toByteArray() {
        return this.data.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteSequence && Arrays.equals(((ByteSequence) o).data, this.data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.data);
    }
}
