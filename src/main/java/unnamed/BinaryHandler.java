package unnamed;

import java.nio.ByteBuffer;

/**
 * Handles the messages that arrive on one channel of the messenger.
 */
public interface BinaryHandler {
    /**
     * Receives one message; the reply must be answered once, with null when nothing handles it.
     */
    void setData(ByteBuffer message, ReplyHandle reply);
}
