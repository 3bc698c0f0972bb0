package unnamed;

import android.hardware.camera2.CaptureResult;

/**
 * A camera capture result as CameraX reads it: tags, timestamp and the 3A states.
 */
public interface CaptureResultView {
    CaptureTags getTags();

    long getTimestamp();

    FocusState getFocusState();

    ExposureState getExposureState();

    WhiteBalanceState getWhiteBalanceState();

    CaptureResult getCaptureResult();
}
