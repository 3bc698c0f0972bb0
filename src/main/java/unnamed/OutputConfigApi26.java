package unnamed;

import android.hardware.camera2.params.OutputConfiguration;
import android.util.Size;

/**
 * Camera calls of API 26 and later.
 */
public final class OutputConfigApi26 {
    private OutputConfigApi26() {
    }

    /** A deferred output configuration: the surface of this class and size is added later. */
    public static OutputConfiguration createDeferred(Size size, Class outputClass) {
        return new OutputConfiguration(size, outputClass);
    }
}
