package unnamed;

/**
 * Window metrics builder of API 31.
 */
public class MetricsApi31 extends MetricsApi28 {
}
