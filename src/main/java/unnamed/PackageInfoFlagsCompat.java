/*
 * Supplies an empty PackageManager.PackageInfoFlags, built from 0L, for package lookups on API 33
 * and later.
 */
package unnamed;

import android.content.pm.PackageManager;

/**
 * Package lookup flags of API 33+.
 */
public final class PackageInfoFlagsCompat {
    private PackageInfoFlagsCompat() {
    }

    public static PackageManager.PackageInfoFlags noFlags() {
        return PackageManager.PackageInfoFlags.of(0L);
    }
}
