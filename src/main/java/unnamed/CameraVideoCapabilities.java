package unnamed;

import java.util.Set;

/**
 * The video capabilities of a camera: its encoder profiles, where they come from (1 camcorder
 * profiles, 2 codec capabilities) and its dynamic ranges (DynamicRange).
 */
public final class CameraVideoCapabilities {
    public final EncoderProfilesProvider profilesProvider;
    public final int source;
    public final Set dynamicRanges;

    public CameraVideoCapabilities(EncoderProfilesProvider profilesProvider, int source, Set dynamicRanges) {
        this.profilesProvider = profilesProvider;
        this.source = source;
        this.dynamicRanges = dynamicRanges;
    }
}
