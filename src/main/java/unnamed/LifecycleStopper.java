package unnamed;

/**
 * Stops the camera lifecycles of a shutting-down camera instance.
 */
public interface LifecycleStopper {
    void stop();
}
