package unnamed;

import android.hardware.camera2.params.OutputConfiguration;
import android.util.Size;

/**
 * Camera calls of API 35 and later.
 */
public final class OutputConfigApi35 {
    private OutputConfigApi35() {
    }

    /** An output configuration for a surface of this format and size, created later. */
    public static OutputConfiguration create(Integer format, Size size) {
        return new OutputConfiguration(format, size);
    }
}
