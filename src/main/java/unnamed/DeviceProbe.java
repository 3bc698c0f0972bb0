package unnamed;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

/**
 * Debug-info items read from the device: kind 1 abiTranslated (the app's ABI family differs
 * from the device's primary one, e.g. arm code on x86), kind 0 standbyBucket (API 28+, else null).
 */
public final class DeviceProbe implements Getter {
    public final DataHolder info;
    public final int kind;

    public DeviceProbe(DataHolder info, int kind) {
        this.info = info;
        this.kind = kind;
    }

    @Override
    public Object get() {
        Context context = (Context) this.info.owner;
        switch (this.kind) {
            case 1: {
                String primary = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "?";
                String app = ContinuationChecker.appAbi(context);
                return primary.startsWith("x86") != app.startsWith("x86");
            }
            default: {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    return null;
                }
                UsageStatsManager usage = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                return usage == null ? null : Integer.valueOf(usage.getAppStandbyBucket());
            }
        }
    }
}
