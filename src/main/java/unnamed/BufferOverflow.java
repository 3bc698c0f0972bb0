package unnamed;

/**
 * What a full buffer does with a new value: SUSPEND waits for room, DROP_OLDEST drops the oldest
 * value, DROP_LATEST drops the new one.
 */
public enum BufferOverflow {
    SUSPEND,
    DROP_OLDEST,
    DROP_LATEST
}
