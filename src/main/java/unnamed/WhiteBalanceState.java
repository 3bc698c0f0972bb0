package unnamed;

/**
 * Auto-white-balance state of a capture result; UNKNOWN when the result carries none.
 */
public enum WhiteBalanceState {
    UNKNOWN
}
