package unnamed;

import android.util.Log;

import com.github.callanix.flutter_v2ray.FlutterV2rayPlugin;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holder whose fields serve the role it is built for. As an event stream's handler: owner is the
 * EventStream, values the plugin that listens, aux the AtomicReference of the active sink. As the
 * plugin's debug-info collector, see the (Context, int) constructor.
 */
public final class DataHolder implements BinaryHandler {
    public final Object owner;
    public final Object values;
    public final Object aux;

    public DataHolder(EventStream stream, FlutterV2rayPlugin listener) {
        this.owner = stream;
        this.values = listener;
        this.aux = new AtomicReference<ChannelSink>(null);
    }

    /**
     * As a debug-info collector: owner is the context, values the HashMap of items, aux the
     * ArrayList of per-item failures.
     */
    public DataHolder(android.content.Context context, int capacity) {
        this.owner = context;
        this.values = new java.util.HashMap<String, Object>();
        this.aux = new java.util.ArrayList<String>(capacity);
    }

    /** Puts the probe's value under key; a failing probe leaves key null and adds "key: Error". */
    @SuppressWarnings("unchecked")
    public void record(String key, Getter probe) {
        java.util.HashMap<String, Object> map = (java.util.HashMap<String, Object>) values;
        try {
            map.put(key, probe.get());
        } catch (Throwable e) {
            ((java.util.ArrayList<String>) aux).add(Strings.recordFailure(map, key, null, e, key + ": "));
        }
    }

    /** Importance of the notification channel, null when it does not exist or before API 26. */
    public static Object channelImportance(android.app.NotificationManager manager, String channelId) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return null;
        }
        android.app.NotificationChannel channel = manager.getNotificationChannel(channelId);
        return channel == null ? null : Integer.valueOf(channel.getImportance());
    }

    /** Serves the stream's "listen" and "cancel" calls; any other method is not handled. */
    @Override
    @SuppressWarnings("unchecked")
    public void setData(ByteBuffer message, ReplyHandle reply) {
        EventStream stream = (EventStream) owner;
        FlutterV2rayPlugin listener = (FlutterV2rayPlugin) values;
        AtomicReference<ChannelSink> activeSink = (AtomicReference<ChannelSink>) aux;
        MethodCall call = stream.codec.decodeMethodCall(message);
        if (call.method.equals("listen")) {
            ChannelSink sink = new ChannelSink(this);
            // A new subscription replaces the old one, whose listener is cancelled first.
            if (activeSink.getAndSet(sink) != null) {
                try {
                    listener.onCancel(null);
                } catch (RuntimeException e) {
                    Log.e("EventChannel#" + stream.name, "Failed to close existing event stream", e);
                }
            }
            try {
                listener.onListen(call.arguments, sink);
                reply.reply(stream.codec.encodeSuccess(null));
            } catch (RuntimeException e) {
                activeSink.set(null);
                Log.e("EventChannel#" + stream.name, "Failed to open event stream", e);
                reply.reply(stream.codec.encodeError("error", e.getMessage(), null));
            }
        } else if (call.method.equals("cancel")) {
            if (activeSink.getAndSet(null) == null) {
                reply.reply(stream.codec.encodeError("error", "No active stream to cancel", null));
                return;
            }
            try {
                listener.onCancel(call.arguments);
                reply.reply(stream.codec.encodeSuccess(null));
            } catch (RuntimeException e) {
                Log.e("EventChannel#" + stream.name, "Failed to close event stream", e);
                reply.reply(stream.codec.encodeError("error", e.getMessage(), null));
            }
        } else {
            reply.reply(null);
        }
    }
}
