package unnamed;

/**
 * A query about the camera features a target supports.
 */
public final class FeatureQuery {
    public final FeatureTarget target;

    public FeatureQuery(FeatureTarget target) {
        this.target = target;
    }
}
