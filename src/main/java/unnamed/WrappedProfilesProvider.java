package unnamed;

/**
 * A provider wrapped around another one: it hands out the profiles of the wrapped provider.
 */
public abstract class WrappedProfilesProvider implements EncoderProfilesProvider {
    public final EncoderProfilesProvider base;

    protected WrappedProfilesProvider(EncoderProfilesProvider base) {
        this.base = base;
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
