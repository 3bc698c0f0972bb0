package unnamed;

/**
 * How a coroutine builder starts its block: DEFAULT dispatches it, LAZY waits for start(),
 * UNDISPATCHED runs it on the calling thread up to its first suspension.
 */
public enum CoroutineStart {
    DEFAULT,
    LAZY,
    UNDISPATCHED
}
