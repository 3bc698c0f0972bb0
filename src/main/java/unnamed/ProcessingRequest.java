package unnamed;

/**
 * One image capture being processed, with the state of its capture.
 */
public final class ProcessingRequest {
    public final int requestId;
    public final CaptureRequestState captureState;

    public ProcessingRequest(int requestId, CaptureRequestState captureState) {
        this.requestId = requestId;
        this.captureState = captureState;
    }
}
