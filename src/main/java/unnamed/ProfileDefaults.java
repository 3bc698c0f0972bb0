package unnamed;

/**
 * Default profiles, initialized together with ProfileProvider.
 */
public final class ProfileDefaults {
    public static final ProfileDefaults INSTANCE = new ProfileDefaults();

    private ProfileDefaults() {
    }
}
