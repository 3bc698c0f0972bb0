package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.github.callanix.flutter_v2ray.FlutterV2rayPlugin;

/**
 * Широковещательные сообщения VPN-сервиса для плагина (главный поток). kind 0 —
 * &lt;pkg&gt;.core.MEASURE_RESULT (requestId, ms): завершает ожидающий замер; kind 1 —
 * &lt;pkg&gt;.core.STATUS (status — JSON): копится, пока подписчик ждёт начальное состояние,
 * иначе уходит в поток статуса.
 */
public final class CoreReceiver extends BroadcastReceiver {
    public final FlutterV2rayPlugin plugin;
    public final int kind;

    public CoreReceiver(FlutterV2rayPlugin plugin, int kind) {
        this.plugin = plugin;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0: {
                String requestId = intent.getStringExtra("requestId");
                MeasureCallback done = requestId == null ? null : plugin.pendingMeasures.remove(requestId);
                if (done != null) {
                    done.complete(intent.getLongExtra("ms", -1L));
                }
                return;
            }
            default: {
                CoreStatus status = CoreStatus.fromJson(intent.getStringExtra("status"));
                if (plugin.queued != null) {
                    plugin.queued.add(status);
                } else {
                    plugin.emit(status);
                }
            }
        }
    }
}
