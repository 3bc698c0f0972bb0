/*
 * Holds a fixed target rotation and a settable size, and builds a StoreKeys from both.
 */
package unnamed;

import android.util.Size;

/**
 * Builds a StoreKeys with a new resolution.
 */
public final class ResolutionBuilder {
    public final int targetRotation;
    /**
     * Stays null until assigned; build passes whatever it holds at that moment.
     */
    public Size size;

    public ResolutionBuilder(int targetRotation) {
        this.targetRotation = targetRotation;
    }

    public final StoreKeys build() {
        return new StoreKeys(targetRotation, size);
    }
}
