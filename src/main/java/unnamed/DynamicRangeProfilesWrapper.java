/*
 * Holds a camera2 DynamicRangeProfiles and hands out its supported profile ids.
 */
package unnamed;

import android.hardware.camera2.params.DynamicRangeProfiles;

/**
 * The dynamic ranges a camera reports (API 33+).
 */
public final class DynamicRangeProfilesWrapper {
    public final DynamicRangeProfiles profiles;

    public DynamicRangeProfilesWrapper(DynamicRangeProfiles profiles) {
        this.profiles = profiles;
    }

    /**
     * Passes the platform call's set straight through; the call needs API 33.
     */
    public java.util.Set<Long> getSupportedProfiles() {
        return profiles.getSupportedProfiles();
    }
}
