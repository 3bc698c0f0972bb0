package unnamed;

import android.util.Log;

import java.nio.ByteBuffer;

/**
 * A named channel of method calls in both directions, over the messenger, with a method codec
 * (the standard one unless given).
 */
public class MethodChannel {
    private static final String TAG = "MethodChannel#";
    public final BinaryMessenger messenger;
    public final String name;
    public final MethodCodec codec;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this(messenger, name, StandardCodec.INSTANCE);
    }

    public MethodChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /**
     * Calls a Dart method. callback, when not null, gets the decoded answer: success, error, or
     * notImplemented when no Dart handler answered.
     */
    public void invokeMethod(String method, Object arguments, Reply callback) {
        messenger.send(name, codec.encodeMethodCall(new MethodCall(method, arguments)),
                callback == null ? null : reply -> answer(callback, reply));
    }

    private void answer(Reply callback, ByteBuffer reply) {
        try {
            if (reply == null) {
                callback.notImplemented();
                return;
            }
            try {
                callback.success(codec.decodeEnvelope(reply));
            } catch (FlutterException e) {
                callback.error(e.code, e.getMessage(), e.details);
            }
        } catch (RuntimeException e) {
            Log.e(TAG + name, "Failed to handle method call result", e);
        }
    }

    /** Registers the handler of calls from Dart; null removes it. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name,
                handler == null ? null : (message, reply) -> dispatch(handler, message, reply));
    }

    public void setHandler(MethodCallHandler handler) {
        setMethodCallHandler(handler);
    }

    /**
     * Decodes the call and hands it to the handler with a reply bound to this message. A handler
     * that throws is answered with an error envelope carrying the stack trace.
     */
    private void dispatch(MethodCallHandler handler, ByteBuffer message, ReplyHandle reply) {
        MethodCall call = codec.decodeMethodCall(message);
        try {
            handler.onMethodCall(call, new ChannelReply(codec, reply));
        } catch (RuntimeException e) {
            Log.e(TAG + name, "Failed to handle method call", e);
            reply.reply(codec.encodeErrorWithStacktrace(e.getMessage(), Log.getStackTraceString(e)));
        }
    }
}
