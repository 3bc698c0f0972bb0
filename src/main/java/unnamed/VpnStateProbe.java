package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * Always-on VPN debug-info items. The running service reports alwaysOn/lockdown in the core
 * state; without that report the secure settings are read. kind 2 alwaysOnApp, 0 lockdown,
 * 1 alwaysOnSource ("service" or "settings").
 */
public final class VpnStateProbe implements Getter {
    public final DataHolder info;
    public final CoreStatus status;
    public final int kind;

    public VpnStateProbe(DataHolder info, CoreStatus status, int kind) {
        this.info = info;
        this.status = status;
        this.kind = kind;
    }

    @Override
    public Object get() {
        Context context = (Context) this.info.owner;
        switch (this.kind) {
            case 2:
                if (this.status.alwaysOn != null) {
                    return this.status.alwaysOn;
                }
                return context.getPackageName().equals(
                        Settings.Secure.getString(context.getContentResolver(), "always_on_vpn_app"));
            case 0:
                if (this.status.lockdown != null) {
                    return this.status.lockdown;
                }
                return Settings.Secure.getInt(context.getContentResolver(), "always_on_vpn_lockdown", 0) == 1;
            default:
                return this.status.alwaysOn != null ? "service" : "settings";
        }
    }
}
