package androidx.camera.camera2.compat.quirk;

/**
 * A device quirk: reading CONTROL_ZOOM_RATIO_RANGE throws an AssertionError on the models named
 * in MODELS. None are known here, so the quirk is never loaded.
 */
public final class ControlZoomRatioRangeAssertionErrorQuirk {
    static final java.util.List<String> MODELS = java.util.Collections.emptyList();

    public static boolean load() {
        return unnamed.CoreUtils.modelMatches(MODELS);
    }
}
