package unnamed;

/**
 * A capture failure together with the id of its request.
 */
public final class ErrorResult {
    public final int requestId;
    public final CaptureError error;

    public ErrorResult(int requestId, CaptureError error) {
        this.requestId = requestId;
        this.error = error;
    }
}
