package androidx.camera.camera2.compat.quirk;

import android.os.Build;

/**
 * A device quirk: JPEG_R output is hidden from the stream maps of the devices where it loads,
 * Pixel devices from API 34 (where JPEG_R exists).
 */
public final class PixelJpegRSupportedQuirk {
    public static boolean load() {
        return "google".equalsIgnoreCase(Build.BRAND) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }
}
