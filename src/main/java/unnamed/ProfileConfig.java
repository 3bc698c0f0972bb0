package unnamed;

/**
 * The configuration a ProfileProvider hands out.
 */
public abstract class ProfileConfig {
}
