/*
 * Reports which package installed the given app package, using getInstallSourceInfo on API 30 and
 * later and getInstallerPackageName below that.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Debug-info item (kind 2): the package that installed the app, null when unknown.
 */
public final class Observer implements Getter {
    public final int kind;
    public final PackageManager packageManager;
    public final String packageName;

    public Observer(int kind, PackageManager packageManager, String packageName) {
        this.kind = kind;
        this.packageManager = packageManager;
        this.packageName = packageName;
    }

    @Override
    @SuppressWarnings("deprecation")
    public Object get() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                return this.packageManager.getInstallSourceInfo(this.packageName).getInstallingPackageName();
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown package name gives null here instead of an exception.
                return null;
            }
        }
        // Below API 30 the deprecated call is used, hence the suppressed warning.
        return this.packageManager.getInstallerPackageName(this.packageName);
    }
}
