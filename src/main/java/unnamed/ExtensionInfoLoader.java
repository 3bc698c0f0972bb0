package unnamed;

import android.hardware.camera2.CameraExtensionCharacteristics;
import android.os.Build;

import java.util.Collections;

import kotlin.jvm.functions.Function0;

/**
 * The lazily read parts of a CameraExtensionInfo, by kind: 0 the capture request keys, 1 the
 * capture result keys, 2 whether postview is available, 3 whether capture progress is reported.
 */
public final class ExtensionInfoLoader implements Function0 {
    public final CameraExtensionInfo info;
    public final int kind;

    public ExtensionInfoLoader(CameraExtensionInfo info, int kind) {
        this.info = info;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("NewApi")
    public final Object invoke() {
        CameraExtensionCharacteristics characteristics = info.characteristics;
        int sdk = Build.VERSION.SDK_INT;
        switch (kind) {
            case 0:
                return sdk >= 33 ? characteristics.getAvailableCaptureRequestKeys(info.mode) : Collections.emptySet();
            case 1:
                return sdk >= 33 ? characteristics.getAvailableCaptureResultKeys(info.mode) : Collections.emptySet();
            case 2:
                return sdk >= 34 && characteristics.isPostviewAvailable(info.mode);
            default:
                return sdk >= 34 && characteristics.isCaptureProcessProgressAvailable(info.mode);
        }
    }
}
