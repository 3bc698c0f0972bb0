package unnamed;

/**
 * Auto-exposure state of a capture result; UNKNOWN when the result carries none.
 */
public enum ExposureState {
    UNKNOWN
}
