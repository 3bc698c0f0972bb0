package unnamed;

/**
 * The profile that is active when a ProfileProvider is asked.
 */
public final class Profile {
}
