package unnamed;

import java.nio.ByteBuffer;

/**
 * The engine's message bus between the app and Dart. Each message is addressed to a channel name;
 * a message holds its bytes from position 0 to its limit. The engine's side is the host's.
 */
public interface BinaryMessenger {
    /** Sends a message to Dart with no reply awaited (stream events). */
    void send(String channel, ByteBuffer message);

    /** Sends a message to Dart; callback, when not null, gets Dart's reply (null if unhandled). */
    void send(String channel, ByteBuffer message, ReplyHandle callback);

    /** Registers the handler for messages Dart sends to the channel; null removes it. */
    void setMessageHandler(String channel, BinaryHandler handler);
}
