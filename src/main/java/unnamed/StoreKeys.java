package unnamed;

import android.util.Size;

/**
 * The output config of a use case: its target rotation (-1 when unset) and resolution.
 */
public final class StoreKeys {
    public final int targetRotation;
    public final Size resolution;

    public StoreKeys(int targetRotation, Size resolution) {
        this.targetRotation = targetRotation;
        this.resolution = resolution;
    }

    public final int getTargetRotation(int defaultRotation) {
        return targetRotation == -1 ? defaultRotation : targetRotation;
    }

    /** A builder that starts from this config. */
    public final ResolutionBuilder getBuilder() {
        ResolutionBuilder builder = new ResolutionBuilder(targetRotation);
        builder.size = resolution;
        return builder;
    }
}
