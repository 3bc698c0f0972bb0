package unnamed;

import java.util.List;

/**
 * The camera a use case runs on, as the use cases see it.
 */
public interface CameraContext {
    /** The output sizes the camera supports for an image format. */
    List getSupportedOutputSizes(int format);
}
