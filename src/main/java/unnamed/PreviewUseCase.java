package unnamed;

/**
 * The preview use case.
 */
public final class PreviewUseCase extends UseCase {
    public PreviewUseCase(SurfaceRequest request, StoreKeys config) {
        super(request, config);
    }
}
