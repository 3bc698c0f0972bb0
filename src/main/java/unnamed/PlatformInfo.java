package unnamed;

import android.os.Build;

/**
 * The API level of the platform the code runs on.
 */
public final class PlatformInfo {
    private PlatformInfo() {
    }

    public static final Integer apiVersion = Build.VERSION.SDK_INT;
}
