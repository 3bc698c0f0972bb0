package unnamed;

/**
 * Window metrics builder of API 29.
 */
public class MetricsApi29 extends MetricsApi28 {
}
