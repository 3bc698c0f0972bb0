package unnamed;

import java.util.List;

/**
 * Encoder profiles that passed validation, with the audio (e) and video (f) profile that are used
 * by default.
 */
public final class ab extends StaticProfileSet {
    public final AudioProfileSpec e;
    public final VideoProfileSpec f;

    public ab(int defaultDurationSeconds, int recommendedFileFormat, List audioProfiles, List videoProfiles, AudioProfileSpec defaultAudio, VideoProfileSpec defaultVideo) {
        super(defaultDurationSeconds, recommendedFileFormat, audioProfiles, videoProfiles);
        this.e = defaultAudio;
        this.f = defaultVideo;
    }
}
