package unnamed;

import java.util.Map;

/**
 * The outcome of binding use cases: the camera id each use case runs on.
 */
public final class UseCaseResult {
    public final Map cameraIds;

    public UseCaseResult(Map cameraIds) {
        this.cameraIds = cameraIds;
    }
}
