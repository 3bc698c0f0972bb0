package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.File;

/**
 * Static helpers shared by several classes.
 */
public final class ContinuationChecker {
    private ContinuationChecker() {
    }

    /**
     * Native-library facts for a core that failed to load: the device ABI and whether libgojni.so
     * is in the app's native library folder. Null when the app info cannot be read.
     */
    public static String diagnose(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "?";
            String dir = info != null ? info.nativeLibraryDir : null;
            if (dir == null) {
                return "abi=" + abi + ", nativeLibraryDir=null";
            }
            File lib = new File(dir, "libgojni.so");
            return "abi=" + abi + ", libgojni.so " + (lib.isFile() ? lib.length() + " B" : "missing in " + dir);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * ABI the app process runs with: the first 64-bit ABI of the device in a 64-bit process,
     * otherwise the first 32-bit one; "?" when the device lists none.
     */
    public static String appAbi(Context context) {
        String[] abis = android.os.Process.is64Bit() ? Build.SUPPORTED_64_BIT_ABIS : Build.SUPPORTED_32_BIT_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : "?";
    }

    /**
     * Shows the system install confirmation kept for the pending update session
     * (UpdateInstallerPlugin.pendingConfirmation). Nothing happens when none is kept or it cannot start.
     */
    public static void showConfirmation(Context context) {
        DeferredCall pending = UpdateInstallerPlugin.pendingConfirmation;
        if (pending == null) {
            return;
        }
        try {
            context.startActivity(new android.content.Intent(pending.confirm)
                    .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (RuntimeException e) {
            android.util.Log.w("AppUpdate", "install confirmation: " + e);
        }
    }
}
