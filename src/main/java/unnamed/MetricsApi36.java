package unnamed;

/**
 * Window metrics builder of API 36.
 */
public class MetricsApi36 extends MetricsApi28 {
}
