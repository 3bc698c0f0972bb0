// Stand-in for the Flutter engine's messenger and the Dart side behind it; no engine or Dart code
// runs here. It keeps the handler the app registers for each channel, delivers method calls "from
// Dart" to them through the standard codec, and prints each message the app sends to Dart.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class DartPeer implements BinaryMessenger {
    public final Map<String, BinaryHandler> handlers = new ConcurrentHashMap<>();
    public final PrintStream out;

    public DartPeer(PrintStream out) {
        this.out = out;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    /**
     * Prints the message; a call awaiting a reply is answered as unhandled, as the engine does
     * when no Dart code listens on the channel.
     */
    @Override
    public void send(String channel, ByteBuffer message, ReplyHandle callback) {
        out.println("dart <- " + channel + " " + describe(message));
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.reply(null));
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Calls a method as Dart does; with no handler on the channel the reply is null at once. */
    public void call(String channel, String method, Object arguments, ReplyHandle reply) {
        BinaryHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
            return;
        }
        handler.setData(StandardCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments)), reply);
    }

    /** A method call (its first byte is the String type 7) or else an envelope. */
    public static String describe(ByteBuffer message) {
        if (message == null) {
            return "null";
        }
        if (message.get(0) == 7) {
            MethodCall call = StandardCodec.INSTANCE.decodeMethodCall(message);
            return call.method + " " + show(call.arguments);
        }
        return answer(message);
    }

    /** A reply envelope as text: success, error or notImplemented (null). */
    public static String answer(ByteBuffer reply) {
        if (reply == null) {
            return "notImplemented";
        }
        try {
            return "success " + show(StandardCodec.INSTANCE.decodeEnvelope(reply));
        } catch (FlutterException e) {
            return "error " + e.code + " " + show(e.getMessage()) + " " + show(e.details);
        }
    }

    public static String show(Object value) {
        return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(JSONObject.wrap(value));
    }
}
