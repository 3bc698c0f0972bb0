package unnamed;

/**
 * The image analysis use case.
 */
public final class ImageAnalysisUseCase extends UseCase {
    public ImageAnalysisUseCase(SurfaceRequest request, StoreKeys config) {
        super(request, config);
    }
}
