package unnamed;

import java.util.Map;

/**
 * A provider wrapped for the device's quirks (kind 0) or for a 10-bit dynamic range with the
 * encoder finder (kind 1); both hand out the profiles of the wrapped provider.
 */
public final class AdjustedProfilesProvider extends WrappedProfilesProvider {
    public final int kind;
    public final Object extra;

    public AdjustedProfilesProvider(EncoderProfilesProvider base, Map quirks) {
        super(base);
        this.kind = 0;
        this.extra = quirks;
    }

    public AdjustedProfilesProvider(AdjustedProfilesProvider base, VideoEncoderFinder finder) {
        super(base);
        this.kind = 1;
        this.extra = finder;
    }
}
