/*
 * Runs one plugin query as a Callable so it can be submitted to an executor. kind 0 builds device
 * info, and any other kind lists crash files.
 */
package unnamed;

import com.github.callanix.flutter_v2ray.FlutterV2rayPlugin;

import java.util.concurrent.Callable;

public final class V2rayTask implements Callable {

    public final int kind;
    public final FlutterV2rayPlugin plugin;

    public V2rayTask(FlutterV2rayPlugin plugin, int kind) {
        this.kind = kind;
        this.plugin = plugin;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                return this.plugin.buildDeviceInfo();
            default:
                return this.plugin.listCrashFiles();
        }
    }
}
