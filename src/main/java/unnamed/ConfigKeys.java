/*
 * One shared StoreKey, the capture mode option, for reading that option from a camera Config.
 */
package unnamed;

/**
 * Capture mode option.
 */
public final class ConfigKeys {
    public static final StoreKey MODE_OPTION = new StoreKey("camerax.core.imageCapture.captureMode", Integer.class, null);

    private ConfigKeys() {
    }
}
