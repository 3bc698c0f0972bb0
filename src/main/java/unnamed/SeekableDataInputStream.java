/*
 * Input stream that can seek by rewinding. The start of the stream is marked at construction, so
 * reset always returns to offset zero. Seeks then skip forward from there or from the current
 * position.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class SeekableDataInputStream extends ByteOrderedDataInputStream
{
    public SeekableDataInputStream(InputStream inputStream) {
        super(inputStream);
        // Seeking depends on reset, so a stream without mark support is refused.
        if (!inputStream.markSupported()) {
            ThrowHelper.illegalArgument("Cannot create SeekableByteOrderedDataInputStream with stream that does not support mark/reset");
            throw null;
        }
        // The largest read limit keeps the start mark valid however far the stream is read.
        this.stream.mark(Integer.MAX_VALUE);
    }
    
    public SeekableDataInputStream(final byte[] array) {
        super(array);
        this.stream.mark(Integer.MAX_VALUE);
    }
    
    // Seeking backwards rewinds to the marked start and skips forward again.
    public final void seek(long value) throws IOException {
        // From position 10, seek(4) rewinds to 0 and skips 4. From position 4, seek(10) skips only
        // the 6-byte difference.
        if (this.position > value) {
            this.position = 0;
            this.stream.reset();
        }
        else {
            value -= this.position;
        }
        this.skipFully((int)value);
    }
}
