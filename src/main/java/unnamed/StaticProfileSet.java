/*
 * Holds an encoder profile set whose four values are fixed when it is built and returned unchanged
 * by the interface getters. The of factory wraps both lists in read-only views before storing
 * them, while the public constructor stores whatever lists it is given.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * An EncoderProfileSet with fixed values.
 */
public class StaticProfileSet implements EncoderProfileSet {
    public final int defaultDurationSeconds;
    public final int recommendedFileFormat;
    public final List audioProfiles;
    public final List videoProfiles;

    public StaticProfileSet(int defaultDurationSeconds, int recommendedFileFormat, List audioProfiles, List videoProfiles) {
        this.defaultDurationSeconds = defaultDurationSeconds;
        this.recommendedFileFormat = recommendedFileFormat;
        this.audioProfiles = audioProfiles;
        this.videoProfiles = videoProfiles;
    }

    /** The lists are kept read-only. */
    public static StaticProfileSet of(int defaultDurationSeconds, int recommendedFileFormat, List audioProfiles, List videoProfiles) {
        // Collections.unmodifiableList gives views, so changes made through the caller's own lists
        // still show through the getters, and a null list throws NullPointerException here.
        return new StaticProfileSet(defaultDurationSeconds, recommendedFileFormat, Collections.unmodifiableList(audioProfiles), Collections.unmodifiableList(videoProfiles));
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
