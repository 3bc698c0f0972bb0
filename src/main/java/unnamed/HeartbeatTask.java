package unnamed;

import com.github.callanix.flutter_v2ray.FlutterV2rayPlugin;

import java.util.concurrent.RejectedExecutionException;

/**
 * Heartbeat of the status stream (kind 0, main thread): while someone listens, the core state is
 * read on the plugin's io thread and emitted, then the next beat is due in HEARTBEAT_MS.
 */
public final class HeartbeatTask implements Runnable {
    public final int kind;
    public final FlutterV2rayPlugin plugin;

    public HeartbeatTask(int kind, FlutterV2rayPlugin plugin) {
        this.kind = kind;
        this.plugin = plugin;
    }

    @Override
    public final void run() {
        final FlutterV2rayPlugin plugin = this.plugin;
        if (plugin.sink == null) {
            return;
        }
        try {
            plugin.io.execute(() -> {
                final CoreStatus status = VpnCoreHelper.resolveStatus(plugin.app);
                plugin.main.post(() -> {
                    if (plugin.sink != null) {
                        plugin.emit(status);
                    }
                });
            });
        } catch (RejectedExecutionException e) {
            return;
        }
        plugin.main.postDelayed(this, FlutterV2rayPlugin.HEARTBEAT_MS);
    }
}
