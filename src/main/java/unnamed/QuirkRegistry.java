/*
 * Builds, once and lazily, a map from quirk class to an instance for each camera quirk whose
 * static load() check passes, and returns that same map on later calls.
 */
package unnamed;

import androidx.camera.camera2.compat.quirk.ControlZoomRatioRangeAssertionErrorQuirk;
import androidx.camera.camera2.compat.quirk.PixelJpegRSupportedQuirk;

import java.util.HashMap;
import java.util.Map;

/**
 * The camera quirks of this device, by class; a quirk is present only when its load condition
 * holds.
 */
public final class QuirkRegistry {
    private QuirkRegistry() {
    }

    private static Map<Class<?>, Object> quirks;

    /**
     * Synchronized so two first callers cannot both run the load checks; later calls return the
     * stored map.
     */
    public static synchronized Map<Class<?>, Object> getQuirks() {
        if (quirks == null) {
            Map<Class<?>, Object> found = new HashMap<>();
            if (ControlZoomRatioRangeAssertionErrorQuirk.load()) {
                found.put(ControlZoomRatioRangeAssertionErrorQuirk.class, new ControlZoomRatioRangeAssertionErrorQuirk());
            }
            if (PixelJpegRSupportedQuirk.load()) {
                found.put(PixelJpegRSupportedQuirk.class, new PixelJpegRSupportedQuirk());
            }
            quirks = found;
        }
        return quirks;
    }
}
