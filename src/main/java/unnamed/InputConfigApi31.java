/*
 * Static helpers for the API 31 multi-resolution reprocessing input. prepare throws on older
 * devices, streamInfo wraps one camera's size, and create joins a collection of such infos with an
 * image format into one InputConfiguration.
 */
package unnamed;

import android.hardware.camera2.params.InputConfiguration;
import android.hardware.camera2.params.MultiResolutionStreamInfo;
import android.os.Build;

import java.util.Collection;

/**
 * Multi-resolution input configurations (API 31+).
 */
public final class InputConfigApi31 {
    private InputConfigApi31() {
    }

    public static void prepare() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            throw new IllegalStateException("multi-resolution input needs API 31");
        }
    }

    public static MultiResolutionStreamInfo streamInfo(String cameraId, int width, int height) {
        // The platform constructor takes width and height first and the physical camera id last,
        // the reverse of this method's parameter order.
        return new MultiResolutionStreamInfo(width, height, cameraId);
    }

    public static InputConfiguration create(int format, Collection streamInfos) {
        return new InputConfiguration(streamInfos, format);
    }
}
