package unnamed;

/**
 * The state of the virtual camera that an adapter serves.
 */
public final class CameraStateMachine {
    public final VirtualCameraAdapter adapter;

    public CameraStateMachine(VirtualCameraAdapter adapter) {
        this.adapter = adapter;
    }
}
