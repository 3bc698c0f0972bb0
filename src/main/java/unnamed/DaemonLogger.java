/*
 * Writes timestamped daemon log lines to logs/daemon.log on one background thread and mirrors each
 * line to logcat under the DorsavoCore tag.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Журнал демона: строки пишутся в logs/daemon.log на отдельном потоке, по порядку. logInfo
 * пишет обычное событие, logWarning — предупреждение, которое сразу сбрасывается на диск.
 */
public final class DaemonLogger {
    private DaemonLogger() {
    }

    /**
     * One thread runs the writes one after another, so lines reach the file in the order they were
     * queued and callers never wait on disk.
     */
    static final ExecutorService executor = Executors.newSingleThreadExecutor(new DaemonThreadFactory(3));

    public static void logInfo(Context context, String message) {
        write(context, "I", message, false);
        Log.i("DorsavoCore", message);
    }

    public static void logWarning(Context context, String message) {
        write(context, "W", message, true);
        Log.w("DorsavoCore", message);
    }

    private static void write(Context context, String level, String message, boolean fsync) {
        File file = new File(CoreUtils.logsDir(context.getFilesDir()), "daemon.log");
        // The timestamp is taken on the calling thread before queueing, so it records when the
        // event happened rather than when it was written.
        String line = CoreUtils.formatLogLine(System.currentTimeMillis(), TimeZone.getDefault(), level, message);
        executor.execute(new DaemonLogWriter(file, line, fsync));
    }
}
