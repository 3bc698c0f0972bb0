package unnamed;

/**
 * Window metrics builder of API 34.
 */
public class MetricsApi34 extends MetricsApi28 {
}
