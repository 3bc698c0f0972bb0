/*
 * Answers one Private DNS item of the given link properties, chosen by kind. Without link
 * properties, or below API 28, every kind gives null.
 */
package unnamed;

import android.net.LinkProperties;
import android.os.Build;

/**
 * Private DNS debug-info items of the chosen network (API 28+, else null): kind 0 privateDnsMode
 * (off, opportunistic or strict), kind 1 privateDnsHost.
 */
public final class DnsProbe implements Getter {
    public final DataHolder info;
    public final LinkProperties linkProperties;
    public final int kind;

    public DnsProbe(DataHolder info, LinkProperties linkProperties, int kind) {
        this.info = info;
        this.linkProperties = linkProperties;
        this.kind = kind;
    }

    @Override
    public Object get() {
        LinkProperties lp = this.linkProperties;
        if (lp == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        switch (this.kind) {
            case 0:
                if (!lp.isPrivateDnsActive()) {
                    return "off";
                }
                // Private DNS that is active and has a server name set counts as strict. Active
                // without a name counts as opportunistic.
                return lp.getPrivateDnsServerName() != null ? "strict" : "opportunistic";
            default:
                return lp.getPrivateDnsServerName();
        }
    }
}
