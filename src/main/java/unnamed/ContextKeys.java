package unnamed;

/**
 * Keys of the context elements the coroutine helpers look up.
 */
public final class ContextKeys {
    private ContextKeys() {
    }

    /** The dispatcher of a context. */
    public static final ContextKey INTERCEPTOR = ReminderCodec.INTERCEPTOR_KEY;

    /** The job of a context. */
    public static final ContextKey JOB = ReminderCodec.JOB_KEY;
}
