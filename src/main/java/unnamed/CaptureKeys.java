/*
 * Holds the store key of the Boolean image-capture flag option.
 */
package unnamed;

/**
 * Image capture options.
 */
public final class CaptureKeys {
    public static final StoreKey FLAG_OPTION = new StoreKey("camerax.core.imageCapture.flag", Boolean.class, null);

    private CaptureKeys() {
    }
}
