package unnamed;

/**
 * Window metrics builder of API 30.
 */
public class MetricsApi30 extends MetricsApi28 {
}
