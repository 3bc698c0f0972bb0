/*
 * Holds process-wide state for the core environment: status flags, a daemon thread pool, a
 * semaphore capping concurrent work at eight permits, a shared lock and one TimedExecutor.
 * truncateMessage turns a throwable into a short text for logging.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public abstract class CoreEnvironment {
    public static volatile boolean failed = false;
    public static volatile boolean initialized = false;
    public static final ExecutorService threadPool = Executors.newCachedThreadPool(new DaemonThreadFactory(7));
    public static final Semaphore concurrencyLimit = new Semaphore(8);
    public static final Object lock = new Object();
    public static final TimedExecutor envExecutor = new TimedExecutor("dorsavo-core-env");


    /**
     * A null or blank message falls back to the class's simple name. The sanitized text is then
     * cut to at most 300 characters.
     */
    public static String truncateMessage(Throwable throwable) {
        String message = throwable.getMessage();
        if (message == null || message.trim().isEmpty()) {
            message = throwable.getClass().getSimpleName();
        }
        String safeMessage = CommonUtils.sanitizeForLog(300, message);
        return safeMessage.length() > 300
            ? safeMessage.substring(0, 300)
            : safeMessage;
    }
}
