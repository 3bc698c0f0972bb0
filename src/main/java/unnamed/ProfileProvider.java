package unnamed;

public abstract class ProfileProvider {

    static {
        // Forces these classes to be initialized together with this one.
        Object defaults = ProfileDefaults.INSTANCE;
        Object registry = ProfileRegistry.INSTANCE;
    }

    public abstract ProfileConfig getProfile();

    /**
     * The default allows every profile and tag; subclasses may override this to restrict them.
     */
    public boolean canUse(final Profile activeProfile, final ProfileTag tag) {
        return true;
    }

}
