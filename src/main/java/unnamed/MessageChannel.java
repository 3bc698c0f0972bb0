package unnamed;

import android.util.Log;

import java.nio.ByteBuffer;

/**
 * A named channel of plain messages over the messenger, with a message codec. Its handler
 * (a Consumer) gets each decoded message and a ReplyHandler whose answer is encoded and sent
 * back.
 */
public final class MessageChannel {
    private static final String TAG = "BasicMessageChannel#";
    public final BinaryMessenger messenger;
    public final String name;
    public final MessageCodec codec;

    /** taskQueue is always null here: handlers run on the messenger's thread. */
    public MessageChannel(BinaryMessenger messenger, String name, MessageCodec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /** Registers the handler of messages from Dart; null removes it. */
    public void setMessageHandler(Consumer handler) {
        messenger.setMessageHandler(name,
                handler == null ? null : (message, reply) -> dispatch(handler, message, reply));
    }

    public void setHandler(Consumer handler) {
        setMessageHandler(handler);
    }

    /** A handler that throws leaves the message unhandled: the reply is null. */
    private void dispatch(Consumer handler, ByteBuffer message, ReplyHandle reply) {
        try {
            handler.accept(codec.decodeMessage(message), value -> reply.reply(codec.encodeMessage(value)));
        } catch (RuntimeException e) {
            Log.e(TAG + name, "Failed to handle message", e);
            reply.reply(null);
        }
    }
}
