package unnamed;

import java.util.List;

/**
 * Encoder profiles that passed validation, with the audio (defaultAudio) and video (defaultVideo) profile that are used
 * by default.
 */
public final class ValidatedProfileSet extends StaticProfileSet {
    public final AudioProfileSpec defaultAudio;
    public final VideoProfileSpec defaultVideo;

    public ValidatedProfileSet(int defaultDurationSeconds, int recommendedFileFormat, List audioProfiles, List videoProfiles, AudioProfileSpec defaultAudio, VideoProfileSpec defaultVideo) {
        super(defaultDurationSeconds, recommendedFileFormat, audioProfiles, videoProfiles);
        this.defaultAudio = defaultAudio;
        this.defaultVideo = defaultVideo;
    }
}
