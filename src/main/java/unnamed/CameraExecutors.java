package unnamed;

/**
 * The camera config used when none is given: no options.
 */
public final class CameraExecutors {
    public static final Config DEFAULT = MutableConfig.create();

    private CameraExecutors() {
    }
}
