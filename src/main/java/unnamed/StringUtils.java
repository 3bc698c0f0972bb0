package unnamed;

import kotlin.coroutines.Continuation;

/**
 * Static helpers and constants shared by several classes.
 */
public class StringUtils {
    /** No continuations to resume. */
    public static final Continuation[] EMPTY_ARRAY = new Continuation[0];
}
