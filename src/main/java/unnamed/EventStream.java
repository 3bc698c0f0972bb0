package unnamed;

import com.github.callanix.flutter_v2ray.FlutterV2rayPlugin;

/**
 * The core-status event channel: Dart subscribes with a "listen" method call and ends with
 * "cancel"; each event is a success envelope sent on the channel.
 */
public final class EventStream {
    public final BinaryMessenger messenger;
    public final String name;
    public final MethodCodec codec;

    public EventStream(BinaryMessenger messenger) {
        this.messenger = messenger;
        this.name = "dorsavo/core/status";
        this.codec = StandardCodec.INSTANCE;
    }

    /** Registers the listener of subscriptions; null removes it. */
    public void setHandler(FlutterV2rayPlugin handler) {
        messenger.setMessageHandler(name, handler == null ? null : new DataHolder(this, handler));
    }
}
