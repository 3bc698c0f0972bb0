package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.github.callanix.flutter_v2ray.FlutterV2rayPlugin;

/**
 * Отвечает Flutter задержкой замера в мс (-1 — не удалось); ответ уходит на главном потоке и
 * только один раз.
 */
public final class MeasureCallback {
    public final FlutterV2rayPlugin plugin;
    public final Reply reply;
    private final java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();

    public MeasureCallback(FlutterV2rayPlugin plugin, Reply reply) {
        this.plugin = plugin;
        this.reply = reply;
    }

    public void complete(long ms) {
        if (!done.compareAndSet(false, true)) {
            return;
        }
        final Long value = ms;
        new Handler(Looper.getMainLooper()).post(() -> reply.success(value));
    }
}
