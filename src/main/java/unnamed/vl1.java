package unnamed;

/**
 * Finds the video encoder for a media type.
 */
public interface vl1 {
    VideoCodecCaps find(String mimeType);
}
