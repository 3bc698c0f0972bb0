/*
 * Lists the five lifecycle states of a session.
 */
package unnamed;

public enum SessionState {
    IDLE,
    CONFIGURED,
    STARTED,
    STOPPED,
    RELEASED
}
