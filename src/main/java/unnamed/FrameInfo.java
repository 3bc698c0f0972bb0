package unnamed;

/**
 * What is known about one captured camera frame.
 */
public interface FrameInfo {
}
