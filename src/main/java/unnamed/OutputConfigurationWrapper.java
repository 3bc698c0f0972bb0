package unnamed;

import android.hardware.camera2.params.OutputConfiguration;

/**
 * A camera output configuration as the camera pipeline hands it on.
 */
public final class OutputConfigurationWrapper {
    public final OutputConfiguration configuration;

    public OutputConfigurationWrapper(OutputConfiguration configuration) {
        this.configuration = configuration;
    }
}
