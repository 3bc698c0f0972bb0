package unnamed;

/**
 * What is to be bound to a camera: the use cases, their effects and the frame-rate range.
 */
public final class UseCaseConfig {
    public final Object useCases;
    public final Object effects;
    public final Object fpsRange;

    public UseCaseConfig(java.util.List useCases, java.util.List effects, android.util.Range fpsRange) {
        this.useCases = useCases;
        this.effects = effects;
        this.fpsRange = fpsRange;
    }
}
