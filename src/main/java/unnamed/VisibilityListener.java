package unnamed;

import com.github.callanix.flutter_v2ray.FlutterV2rayPlugin;

/**
 * Visibility of the plugin's activity (kind 16): shown — the status heartbeat runs at once;
 * hidden — the heartbeat pauses until the activity is shown again.
 */
public final class VisibilityListener {
    public final int kind;
    public final FlutterV2rayPlugin plugin;

    public VisibilityListener(int kind, FlutterV2rayPlugin plugin) {
        this.kind = kind;
        this.plugin = plugin;
    }

    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            plugin.heartbeatNow();
        } else {
            plugin.main.removeCallbacks(plugin.heartbeat);
        }
    }
}
