package unnamed;

/**
 * Target options shared by every use case.
 */
public final class TargetConfig {
    public static final StoreKey OPTION_TARGET_NAME = new StoreKey("camerax.core.target.name", String.class, null);

    private TargetConfig() {
    }
}
