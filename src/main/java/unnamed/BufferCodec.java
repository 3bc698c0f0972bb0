package unnamed;

import java.nio.ByteBuffer;

/**
 * The binary codec: a message is its bytes as they are.
 */
public final class BufferCodec {
    public static final BufferCodec INSTANCE = new BufferCodec();

    /** Reads the message's remaining bytes, leaving it at its limit; null stays null. */
    public static byte[] consume(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        return bytes;
    }
}
