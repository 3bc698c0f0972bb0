package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * A [ByteArrayOutputStream] that exposes its internal buffer.
 */
public final class ExposedByteStream extends ByteArrayOutputStream {
    /**
     * Returns the live buffer, not a copy; only the first size() bytes are written.
     */
    public final byte[] getBuffer() {
        return this.buf;
    }
}
