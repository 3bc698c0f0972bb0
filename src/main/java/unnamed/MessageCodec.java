package unnamed;

import java.nio.ByteBuffer;

/**
 * Turns the values of a message channel into bytes and back.
 */
public interface MessageCodec {
    /** null encodes to null. The buffer is ready to read from position 0. */
    ByteBuffer encodeMessage(Object message);

    /** null decodes to null; the buffer's own position is left as it is. */
    Object decodeMessage(ByteBuffer message);
}
