package unnamed;

/**
 * Finds the video encoder for a media type.
 */
public interface VideoEncoderFinder {
    VideoCodecCaps find(String mimeType);
}
