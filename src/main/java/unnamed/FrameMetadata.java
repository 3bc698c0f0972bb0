package unnamed;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

public final class FrameMetadata implements FrameInfo, TypedResultSource {
    public final CaptureResult captureResult;
    public final String cameraId;

    public FrameMetadata(CaptureResult captureResult, String cameraId) {
        this.captureResult = captureResult;
        this.cameraId = cameraId;
    }

    /**
     * Asking for CaptureResult requires a non-null result. Asking for TotalCaptureResult returns
     * the stored result when it is a TotalCaptureResult, and null otherwise. Any other type yields
     * null.
     */
    @Override
    public final Object getTypedResult(ClassReference classReference) {
        Object result = null;
        if (classReference.equals(ClassReferences.of(CaptureResult.class))) {
            this.captureResult.getClass();
            result = this.captureResult;
        } else if (classReference.equals(ClassReferences.of(TotalCaptureResult.class))) {
            CaptureResult captureResult = this.captureResult;
            if (captureResult instanceof TotalCaptureResult) {
                result = captureResult;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        String cameraIdSummary = DisplayText.of(this.cameraId);
        // Requires a non-null captureResult.
        return "FrameMetadata(camera: " + cameraIdSummary + ", frameNumber: " + this.captureResult.getFrameNumber() + ")";
    }
}
