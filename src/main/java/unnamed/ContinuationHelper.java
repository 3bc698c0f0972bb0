package unnamed;

/**
 * Calls a channel's handler for an element that was never delivered.
 */
public final class ContinuationHelper {
    private ContinuationHelper() {
    }

    /**
     * A failure of the handler does not reach the caller: it goes, wrapped with the element, to
     * the uncaught-exception handler of the current thread.
     */
    public static void callUndeliveredHandler(ContinuationReceiver handler, Object element, ContextTree context) {
        try {
            handler.invoke(element);
        } catch (Throwable e) {
            Thread thread = Thread.currentThread();
            RuntimeException error = new RuntimeException("Exception in undelivered element handler for " + element, e);
            thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
        }
    }
}
