package unnamed;

import java.nio.ByteBuffer;

/**
 * The answer to one binary message, sent back to the side that sent it.
 */
public interface ReplyHandle {
    /** reply is null when the message was not handled. */
    void reply(ByteBuffer reply);
}
