package unnamed;

import android.util.Range;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Binds use cases to a camera (and a second one for concurrent use): the cameras with their
 * settings, the use cases attached, their effects and frame-rate range. Guarded by lock.
 */
public final class UseCaseAdapter {
    public final Object lock = new Object();
    public final CameraSlot primaryCamera;
    public final CameraSlot secondaryCamera;
    public final CameraInfoProvider primaryInfo;
    public final CameraInfoProvider secondaryInfo;
    public final CameraLayout primaryLayout;
    public final CameraLayout secondaryLayout;
    public final CameraCoordinator coordinator;
    public final SurfaceManager surfaceManager;
    public final UseCaseConfigFactory configFactory;
    public final CameraSettings cameraSettings;
    public final Collection attachedUseCases = new ArrayList();
    public List effects = new ArrayList();
    public Range fpsRange;

    public UseCaseAdapter(CameraHandle camera, CameraHandle secondCamera, CameraInfoProvider info,
                          CameraInfoProvider secondInfo, CameraLayout layout, CameraLayout secondLayout,
                          CameraCoordinator coordinator, SurfaceManager surfaceManager,
                          UseCaseConfigFactory configFactory) {
        this.primaryCamera = new CameraSlot(camera);
        this.secondaryCamera = secondCamera != null ? new CameraSlot(secondCamera) : null;
        this.primaryInfo = info;
        this.secondaryInfo = secondInfo;
        this.primaryLayout = layout;
        this.secondaryLayout = secondLayout;
        this.coordinator = coordinator;
        this.surfaceManager = surfaceManager;
        this.configFactory = configFactory;
        this.cameraSettings = new CameraSettings(info.config);
    }

    /** The current configs of the use cases, to be put back by restoreConfigs. */
    public static HashMap captureConfigs(Set useCases, ResolvedFeatureGroup featureGroup) {
        HashMap saved = new HashMap();
        for (Object useCase : useCases) {
            if (useCase instanceof UseCase) {
                saved.put(useCase, ((UseCase) useCase).storeKeys);
            }
        }
        return saved;
    }

    public static void restoreConfigs(HashMap saved) {
        for (Map.Entry entry : (Set<Map.Entry>) saved.entrySet()) {
            ((UseCase) entry.getKey()).storeKeys = entry.getValue();
        }
    }

    /**
     * The camera each use case runs on: the primary camera, and with dual cameras the second too.
     * Anything that is not a use case cannot be bound.
     */
    public UseCaseResult computeResult(Set useCases, boolean dual) {
        LinkedHashMap cameraIds = new LinkedHashMap();
        for (Object useCase : useCases) {
            if (!(useCase instanceof UseCase)) {
                throw new IllegalArgumentException("Not a use case: " + useCase);
            }
            String id = primaryInfo.getCameraId();
            if (dual && secondaryInfo != null) {
                id = id + "," + secondaryInfo.getCameraId();
            }
            cameraIds.put(useCase, id);
        }
        return new UseCaseResult(cameraIds);
    }
}
