package unnamed;

/**
 * An open camera; release closes it and gives a future that is done once it is closed.
 */
public interface CameraHandle {
    PendingFuture release();

    /** The info of this camera. */
    CameraInfoInternal getCameraInfo();
}
