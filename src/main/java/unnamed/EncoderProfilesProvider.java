package unnamed;

/**
 * The encoder profiles of a camera, by quality value.
 */
public interface EncoderProfilesProvider {
    /** The provider that has no profile. */
    EncoderProfilesProvider EMPTY = new EncoderProfilesProvider() {
        @Override
        public EncoderProfileSet getProfile(int quality) {
            return null;
        }

        @Override
        public boolean hasProfile(int quality) {
            return false;
        }
    };

    /** The profiles of the quality, null when there are none. */
    EncoderProfileSet getProfile(int quality);

    boolean hasProfile(int quality);
}
