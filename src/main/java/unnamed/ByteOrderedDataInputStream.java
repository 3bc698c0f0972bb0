/*
 * Wraps an input stream in a DataInputStream and keeps position as the count of bytes taken
 * through read, read into a buffer, and skipFully, so a caller can tell how far into the data it
 * is.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** An input stream that counts its position, read through a DataInputStream. */
public class ByteOrderedDataInputStream extends InputStream {
    public final DataInputStream stream;
    public int position;

    public ByteOrderedDataInputStream(InputStream inputStream) {
        this.stream = new DataInputStream(inputStream);
    }

    public ByteOrderedDataInputStream(byte[] bytes) {
        this(new ByteArrayInputStream(bytes));
    }

    @Override
    public int read() throws IOException {
        this.position++;
        return this.stream.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int count = this.stream.read(buffer, offset, length);
        // A read at end of stream returns -1; clamping it to zero keeps position from moving back.
        this.position += Math.max(count, 0);
        return count;
    }

    /** Skips exactly count bytes, or throws EOFException when the stream ends first. */
    public final void skipFully(int count) throws IOException {
        int skipped = 0;
        while (skipped < count) {
            int n = (int) this.stream.skip(count - skipped);
            // skip may return 0 before the stream has ended; a one-byte read then tells a real end
            // (negative) from a stall, and a byte it reads counts as one skipped.
            if (n <= 0) {
                if (this.stream.read() < 0) {
                    throw new EOFException("Reached EOF while skipping " + count + " bytes.");
                }
                n = 1;
            }
            skipped += n;
        }
        this.position += skipped;
    }
}
