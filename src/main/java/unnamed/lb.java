package unnamed;

import java.util.Map;

/**
 * A provider wrapped for the device's quirks (kind 0) or for a 10-bit dynamic range with the
 * encoder finder (kind 1); both hand out the profiles of the wrapped provider.
 */
public final class lb implements EncoderProfilesProvider {
    public final int kind;
    public final EncoderProfilesProvider base;
    public final Object extra;

    public lb(EncoderProfilesProvider base, Map quirks) {
        this.kind = 0;
        this.base = base;
        this.extra = quirks;
    }

    public lb(lb base, vl1 finder) {
        this.kind = 1;
        this.base = base;
        this.extra = finder;
    }

    @Override
    public final EncoderProfileSet getProfile(int quality) {
        return base.getProfile(quality);
    }

    @Override
    public final boolean hasProfile(int quality) {
        return base.hasProfile(quality);
    }
}
