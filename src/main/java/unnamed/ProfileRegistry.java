package unnamed;

/**
 * Registry of profiles, initialized together with ProfileProvider.
 */
public final class ProfileRegistry {
    public static final ProfileRegistry INSTANCE = new ProfileRegistry();

    private ProfileRegistry() {
    }
}
