package unnamed;

/**
 * Auto-focus state of a capture result; UNKNOWN when the result carries none.
 */
public enum FocusState {
    UNKNOWN
}
