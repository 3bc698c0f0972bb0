/*
 * Holds one audio encoder profile's settings in public final fields, set once by the constructor
 * and never changed afterwards; having no methods, callers read the fields directly.
 */
package unnamed;

/**
 * One audio encoder profile.
 */
public final class AudioProfileSpec {
    public final int codec;
    public final String mediaType;
    public final int bitrate;
    public final int sampleRate;
    public final int channels;
    public final int profile;

    public AudioProfileSpec(int codec, String mediaType, int bitrate, int sampleRate, int channels, int profile) {
        this.codec = codec;
        this.mediaType = mediaType;
        this.bitrate = bitrate;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.profile = profile;
    }
}
