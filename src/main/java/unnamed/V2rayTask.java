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
        int i = this.kind;
        FlutterV2rayPlugin flutterV2rayPlugin = this.plugin;
        switch (i) {
            case 0:
                return flutterV2rayPlugin.buildDeviceInfo();
            default:
                return flutterV2rayPlugin.listCrashFiles();
        }
    }
}
