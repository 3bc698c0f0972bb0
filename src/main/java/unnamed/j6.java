package unnamed;

import android.hardware.camera2.params.OutputConfiguration;

/**
 * A camera output configuration as the camera pipeline hands it on.
 */
public final class j6 {
    public final OutputConfiguration configuration;

    public j6(OutputConfiguration configuration) {
        this.configuration = configuration;
    }
}
