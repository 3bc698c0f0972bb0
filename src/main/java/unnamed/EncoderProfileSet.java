package unnamed;

import java.util.List;

/**
 * The encoder profiles of one video quality: default duration, file format and the audio and
 * video profiles (AudioProfileSpec, VideoProfileSpec).
 */
public interface EncoderProfileSet {
    int getDefaultDurationSeconds();

    int getRecommendedFileFormat();

    List getAudioProfiles();

    List getVideoProfiles();
}
