package unnamed;

import java.util.List;

/**
 * Encoder profiles that passed validation, with the audio (e) and video (f) profile that are used
 * by default.
 */
public final class ab implements EncoderProfileSet {
    public final int defaultDurationSeconds;
    public final int recommendedFileFormat;
    public final List audioProfiles;
    public final List videoProfiles;
    public final AudioProfileSpec e;
    public final VideoProfileSpec f;

    public ab(int defaultDurationSeconds, int recommendedFileFormat, List audioProfiles, List videoProfiles, AudioProfileSpec defaultAudio, VideoProfileSpec defaultVideo) {
        this.defaultDurationSeconds = defaultDurationSeconds;
        this.recommendedFileFormat = recommendedFileFormat;
        this.audioProfiles = audioProfiles;
        this.videoProfiles = videoProfiles;
        this.e = defaultAudio;
        this.f = defaultVideo;
    }

    @Override
    public final int getDefaultDurationSeconds() {
        return defaultDurationSeconds;
    }

    @Override
    public final int getRecommendedFileFormat() {
        return recommendedFileFormat;
    }

    @Override
    public final List getAudioProfiles() {
        return audioProfiles;
    }

    @Override
    public final List getVideoProfiles() {
        return videoProfiles;
    }
}
