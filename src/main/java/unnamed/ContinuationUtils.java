package unnamed;

import kotlin.coroutines.Continuation;

/**
 * Resumes a continuation that may go through a dispatcher.
 */
public final class ContinuationUtils {
    private ContinuationUtils() {
    }

    /**
     * An intercepted continuation dispatches the resumption itself; any other one runs it on
     * this thread.
     */
    public static void resumeWith(Object result, Continuation continuation) {
        continuation.resumeWith(result);
    }
}
