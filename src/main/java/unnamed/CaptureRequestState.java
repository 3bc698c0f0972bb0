package unnamed;

/**
 * State of one capture request (used on the main thread): aborted requests deliver nothing,
 * captureFuture is done once the image was captured, and a completed request takes no more results.
 */
public final class CaptureRequestState {
    public final CaptureTarget target;
    public final PendingFuture captureFuture;
    public boolean aborted;
    public boolean completed;

    public CaptureRequestState(CaptureTarget target, PendingFuture captureFuture) {
        this.target = target;
        this.captureFuture = captureFuture;
    }

    public void markComplete() {
        Checks.checkState("The request is already complete", !completed);
        completed = true;
    }
}
