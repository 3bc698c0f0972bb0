// Stand-in for the part of Android's VPN host that Robolectric lacks, for VpnService.Builder:
// the string forms of addAddress / addRoute / addDnsServer parse with Android's own numeric parser
// (absent from the JVM), so here they parse numeric addresses and go on to the real Builder; the
// per-app lists check the package with the package manager; establish() has no system VPN behind
// it, so it answers null until the VPN consent is given, as Android does, and else hands a plain
// file, opened read-write, in place of the TUN device.
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    @RealObject
    VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        return builder.addAddress(numeric(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return builder.addRoute(numeric(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        return builder.addDnsServer(numeric(address));
    }

    @Implementation
    protected void verifyApp(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
    }

    @Implementation
    protected ParcelFileDescriptor establish() {
        Context app = RuntimeEnvironment.getApplication();
        if (VpnService.prepare(app) != null) {
            return null;
        }
        try {
            return ParcelFileDescriptor.open(new File(app.getCacheDir(), "tun0"), ParcelFileDescriptor.MODE_READ_WRITE
                    | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A numeric IPv4 or IPv6 address, as Android's parser takes it: no host name is looked up. */
    static InetAddress numeric(String address) {
        if (address == null || !address.matches("\\d{1,3}(\\.\\d{1,3}){3}|[0-9a-fA-F.]*:[0-9a-fA-F:.]*")) {
            throw new IllegalArgumentException("Not a numeric address: " + address);
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("Not a numeric address: " + address, e);
        }
    }
}
