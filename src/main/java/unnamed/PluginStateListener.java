package unnamed;

import com.github.callanix.flutter_v2ray.FlutterV2rayPlugin;

/**
 * Status listener of the plugin; each new status is handed to the plugin on the main thread.
 */
public final class PluginStateListener {
    public final FlutterV2rayPlugin plugin;

    public PluginStateListener(FlutterV2rayPlugin plugin) {
        this.plugin = plugin;
    }
}
