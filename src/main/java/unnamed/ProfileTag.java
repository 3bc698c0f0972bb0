package unnamed;

/**
 * A tag a ProfileProvider may allow or refuse.
 */
public final class ProfileTag {
}
