package unnamed;

/**
 * Window metrics builder of API 35.
 */
public class MetricsApi35 extends MetricsApi28 {
}
