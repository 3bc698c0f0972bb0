/*
 * Records an uncaught exception as a crash report in the app's logs folder, then passes the same
 * exception on to the handler that was installed before.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Обработчик необработанных исключений: пишет отчёт crash-&lt;процесс&gt;-&lt;время&gt;.txt в
 * logs и передаёт исключение прежнему обработчику.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Context context;
    public final String processName;
    public final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context, String processName, Thread.UncaughtExceptionHandler previous) {
        this.context = context;
        this.processName = processName;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            // The report uses the wall-clock time of the crash, this handler's process name and
            // the name of the failing thread.
            AppHelpers.writeCrashReport(CoreUtils.logsDir(context.getFilesDir()), processName,
                    System.currentTimeMillis(), thread.getName(), throwable);
        } catch (Throwable e) {
            // A failed report is only logged, so the exception still reaches the previous handler
            // below.
            Log.w("DorsavoCore", "отчёт об аварии не записан: " + e);
        }
        // Without this hand-off, the earlier handler's own crash handling would never run.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        } else {
            // Без прежнего обработчика — как у JVM по умолчанию: трейс в stderr.
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            throwable.printStackTrace(System.err);
        }
    }
}
