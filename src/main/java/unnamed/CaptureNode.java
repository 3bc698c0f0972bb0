package unnamed;

/**
 * Receives the images of a capture; info is the ErrorInfo of the request being served, null when
 * none is.
 */
public abstract class CaptureNode {
    public Object info;

    public abstract void onImage(CapturedImage image);

    public abstract void onError(ErrorResult error);
}
