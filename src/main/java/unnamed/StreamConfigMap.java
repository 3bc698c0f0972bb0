package unnamed;

import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

/**
 * Reads a camera's StreamConfigurationMap. Variant 0 asks only what every API level has (no
 * high-resolution sizes); other variants also ask the high-resolution sizes.
 */
public class StreamConfigMap {
    public final int variant;
    public final StreamConfigurationMap streamMap;

    public StreamConfigMap(int variant, Object streamMap) {
        this.variant = variant;
        this.streamMap = (StreamConfigurationMap) streamMap;
    }

    public Size[] getOutputSizes(int format) {
        return streamMap.getOutputSizes(format);
    }

    /** The output formats boxed; null when the map has none. */
    public Integer[] getOutputFormats() {
        int[] formats = streamMap.getOutputFormats();
        if (formats == null) {
            return null;
        }
        Integer[] boxed = new Integer[formats.length];
        for (int i = 0; i < formats.length; i++) {
            boxed[i] = formats[i];
        }
        return boxed;
    }

    public long getOutputDuration(int format, Size size) {
        return streamMap.getOutputMinFrameDuration(format, size);
    }

    public Size[] getHighResolutionOutputSizes(int format) {
        if (variant == 0) {
            return null;
        }
        return streamMap.getHighResolutionOutputSizes(format);
    }
}
