/*
 * Maps a set of use cases onto a primary camera and an optional secondary camera. The constructor
 * resolves a crop config for each use case against the primary camera, marks each one inactive and
 * gives it its own callback. Size calculators built from those configs produce suggested
 * resolutions and per-output ImageInfo from a SurfaceEdge session. Once updateSessions has
 * installed one session per use case, the lifecycle callbacks run on the main thread and either
 * hand the use case's surface request to the session's processor or release the session.
 */
package unnamed;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.util.Size;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public final class VirtualCameraAdapter implements UseCaseEventListener {

    public final CameraInfoInternal primaryCamera;
    public final CameraInfoInternal secondaryCamera;
    public final ResolutionResolver resolutionResolver;
    public final HashSet useCases;
    /**
     * Config per use case, computed once in the constructor; configs holds its values and is
     * shared by both size calculators.
     */
    public final HashMap useCaseConfigs;
    public final HashSet configs;
    public final SizeCalculator primaryResolver;
    /**
     * Built only when a secondary camera exists, and stays null otherwise.
     */
    public SizeCalculator secondaryResolver;
    /**
     * Filled by updateSessions; getSession throws for a use case with no entry, so lifecycle
     * callbacks must come after updateSessions.
     */
    public final HashMap sessionsByUseCase = new HashMap();
    public final HashMap useCaseCallbacks = new HashMap();
    /**
     * Every use case given to the constructor starts here as FALSE; isActive throws for any use
     * case outside that set.
     */
    public final HashMap useCaseActive = new HashMap();
    public final CameraStateMachine cameraStateMachine;

    public VirtualCameraAdapter(
            CameraInfoInternal primaryCamera,
            CameraInfoInternal secondaryCamera,
            HashSet useCases,
            ResolutionResolver resolutionResolver,
            CameraContext context) {
        this.cameraStateMachine = new CameraStateMachine(this);
        this.primaryCamera = primaryCamera;
        this.secondaryCamera = secondaryCamera;
        this.resolutionResolver = resolutionResolver;
        this.useCases = useCases;
        HashMap configMap = new HashMap();

        for (UseCase useCase : (HashSet<UseCase>) useCases) {
            CropKey key =
                    useCase.createConfig(primaryCamera.getCameraId(), null, useCase.getResolutionFor(true, resolutionResolver));
            configMap.put(useCase, key);
        }

        this.useCaseConfigs = configMap;
        // Collecting the values into a set removes configs that are equal to one another.
        this.configs = new HashSet(this.useCaseConfigs.values());
        this.primaryResolver = new SizeCalculator(primaryCamera, this.configs);
        if (this.secondaryCamera != null) {
            this.secondaryResolver = new SizeCalculator(this.secondaryCamera, this.configs);
        }

        for (UseCase useCase : (HashSet<UseCase>) useCases) {
            useCaseActive.put(useCase, Boolean.FALSE);
            useCaseCallbacks.put(
                    useCase, new UseCaseCallback(primaryCamera, this, context));
        }
    }

    /**
     * For each use case, resolves its config against the session's crop rect and its rotation in
     * degrees with the primary calculator, and returns the resulting child size.
     */
    public final HashMap getSuggestedResolutions(
            SurfaceEdge session, boolean convertOffsetToNormalized) {
        HashMap result = new HashMap();

        for (UseCase useCase : (HashSet<UseCase>) useCases) {
            CropKey config = (CropKey) useCaseConfigs.get(useCase);
            config.getClass();
            Rect cropRect = session.cropRect;
            int rotation = SizeUtils.getRotationDegrees(session.rotation);
            CropResult crop =
                    primaryResolver.resolve(config, cropRect, rotation, convertOffsetToNormalized);
            Size size = crop.childSize;
            result.put(useCase, size);
            Objects.toString(size);
            Objects.toString(useCase);
            Flows.log("VirtualCameraAdapter");
        }

        return result;
    }

    /**
     * Begins the session, checks for the main thread, releases the session and then submits the
     * output surface with a ProcessorTask wrapping the request. A CameraException from any of
     * these steps goes to the request's callback, if it has one, instead of propagating.
     */
    public static void dispatchPending(
            SurfaceEdge session, OutputSurface outputSurface, SurfaceRequest request) {
        session.begin();

        try {
            StringUtils.checkMainThread();
            session.release();
            SessionProcessor processor = session.processor;
            processor.getClass();
            processor.submit(outputSurface, new ProcessorTask(processor, request));
        } catch (CameraException e) {
            RequestCallback callback = request.callback;
            if (callback != null) {
                callback.onError(request);
            }
        }
    }

    /**
     * Preview use cases read outputs from their request, and the others read the request group's
     * surfaces as a read-only list. More than one output fails the precondition, and zero outputs
     * return null, which callers treat as nothing to dispatch.
     */
    public static OutputSurface getOutputSurface(UseCase useCase) {
        List outputs;
        if (useCase instanceof PreviewUseCase) {
            outputs = useCase.request.getOutputs();
        } else {
            outputs = Collections.unmodifiableList(useCase.request.group.surfaces);
        }

        Preconditions.checkCondition(null, outputs.size() <= 1);
        return outputs.size() == 1 ? (OutputSurface) outputs.get(0) : null;
    }

    public final SurfaceEdge getSession(UseCase useCase) {
        SurfaceEdge session = (SurfaceEdge) sessionsByUseCase.get(useCase);
        if (session == null) {
            throw null;
        }
        return session;
    }

    public final boolean isActive(UseCase useCase) {
        Boolean isActive = (Boolean) useCaseActive.get(useCase);
        if (isActive == null) {
            throw null;
        }
        return isActive;
    }

    @Override
    public final void onUseCaseActivated(UseCase useCase) {
        StringUtils.checkMainThread();
        SurfaceEdge session = getSession(useCase);
        if (isActive(useCase)) {
            OutputSurface outputSurface = getOutputSurface(useCase);
            if (outputSurface != null) {
                dispatchPending(session, outputSurface, useCase.request);
            }
        }
    }

    @Override
    public final void onUseCaseResumed(UseCase useCase) {
        StringUtils.checkMainThread();
        if (!isActive(useCase)) {
            useCaseActive.put(useCase, Boolean.TRUE);
            OutputSurface outputSurface = getOutputSurface(useCase);
            if (outputSurface != null) {
                dispatchPending(getSession(useCase), outputSurface, useCase.request);
            }
        }
    }

    @Override
    public final void onUseCaseDeactivated(UseCase useCase) {
        StringUtils.checkMainThread();
        if (isActive(useCase)) {
            useCaseActive.put(useCase, Boolean.FALSE);
            SurfaceEdge session = getSession(useCase);
            StringUtils.checkMainThread();
            session.release();
            session.processor.close();
        }
    }

    @Override
    public final void onUseCaseSuspended(UseCase useCase) {
        StringUtils.checkMainThread();
        if (isActive(useCase)) {
            SurfaceEdge session = getSession(useCase);
            OutputSurface outputSurface = getOutputSurface(useCase);
            if (outputSurface != null) {
                dispatchPending(session, outputSurface, useCase.request);
            } else {
                StringUtils.checkMainThread();
                session.release();
                session.processor.close();
            }
        }
    }

    /**
     * Replaces all sessions, then gives each use case its session's crop rect and rotation and a
     * rebuilt config, with the size overridden only when a suggested size exists for it.
     */
    public final void updateSessions(HashMap newSessions, HashMap suggestedResolutions) {
        sessionsByUseCase.clear();
        sessionsByUseCase.putAll(newSessions);

        for (Map.Entry entry : (Set<Map.Entry>) sessionsByUseCase.entrySet()) {
            UseCase useCase = (UseCase) entry.getKey();
            SurfaceEdge session = (SurfaceEdge) entry.getValue();
            useCase.setCropRect(session.cropRect);
            useCase.setRotation(session.rotation);
            ResolutionBuilder builder = session.builder.getBuilder();
            Size suggestedSize = (Size) suggestedResolutions.get(useCase);
            if (suggestedSize != null) {
                builder.size = suggestedSize;
            }

            useCase.setConfig(builder.build(), null);
            useCase.notifyUpdated();
        }
    }

    /**
     * Builds per-output image info, with the crop taken from the given calculator and the rotation
     * relative to the primary target rotation.
     */
    public final ImageInfo createImageInfo(
            UseCase useCase,
            SizeCalculator resolver,
            CameraInfoInternal camera,
            SurfaceEdge session,
            int primaryTargetRotation,
            boolean convertOffsetToNormalized) {
        int primaryRotation = camera.getInfo().getSensorRotationDegrees(primaryTargetRotation);
        boolean isSessionSideways = SizeUtils.isSideways(session.rotation);
        CropKey config = (CropKey) useCaseConfigs.get(useCase);
        config.getClass();
        Rect cropRect = session.cropRect;
        int rotation = SizeUtils.getRotationDegrees(session.rotation);
        CropResult crop = resolver.resolve(config, cropRect, rotation, convertOffsetToNormalized);

        Rect cropRectResult = crop.rect;
        Size cropSize = crop.size;
        StoreKeys storeKeys = (StoreKeys) useCase.storeKeys;
        int targetRotation = storeKeys.getTargetRotation(0);
        int sensorRotation = camera.getInfo().getSensorRotationDegrees(targetRotation);
        // Relative rotation is sensor rotation plus session offset minus primary rotation,
        // normalized; for example 90 + 0 - 270 gives -180 before normalizing.
        int relativeRotation = SizeUtils.normalizeDegrees(sensorRotation + session.offset - primaryRotation);
        // Mirroring is inverted when the session's rotation is sideways.
        boolean requiresMirroring = useCase.isMirrorRequired(camera) ^ isSessionSideways;
        // Target mask is 1 for image analysis, 4 for preview and 2 for the other use cases;
        // preview also gets a different image format from the others.
        int targets = useCase instanceof ImageAnalysisUseCase ? 1: useCase instanceof PreviewUseCase ? 4: 2;
        int format = useCase instanceof PreviewUseCase ? ImageFormat.JPEG: ImageFormat.PRIVATE;
        // The reported crop size is expressed after the relative rotation, to match the rotation
        // carried in the ImageInfo.
        Size rotatedCropSize = SizeUtils.rotateSize(relativeRotation, cropSize);
        return new ImageInfo(
                UUID.randomUUID(),
                targets,
                format,
                cropRectResult,
                rotatedCropSize,
                relativeRotation,
                requiresMirroring);
    }

}
