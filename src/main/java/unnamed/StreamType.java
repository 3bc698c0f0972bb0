package unnamed;

/**
 * The kind of a camera stream (the capture type of a use case).
 */
public enum StreamType {
    IMAGE_CAPTURE,
    PREVIEW,
    IMAGE_ANALYSIS,
    VIDEO_CAPTURE,
    STREAM_SHARING,
    METERING_REPEATING
}
