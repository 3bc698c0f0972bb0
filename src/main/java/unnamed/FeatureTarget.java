package unnamed;

/**
 * The use case a feature query is about.
 */
public interface FeatureTarget {
}
