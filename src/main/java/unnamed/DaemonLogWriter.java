/*
 * When run, appends one line of text to a log file, optionally with fsync, after rotating the file
 * if CoreUtils reports it as large.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class DaemonLogWriter implements Runnable {
    public final File file;
    public final String text;
    public final boolean fsync;

    public DaemonLogWriter(File file, String text, boolean fsync) {
        this.file = file;
        this.text = text;
        this.fsync = fsync;
    }

    @Override
    public final void run() {
        try {
            if (CoreUtils.rotateIfLarge(file)) {
                Log.i("DorsavoCore", "daemon.log rotated");
            }
            CoreUtils.appendLine(file, text, fsync);
        } catch (IOException | RuntimeException e) {
            Strings.logFailure(e, new StringBuilder("daemon.log write: "), "DorsavoCore");
        }
    }
}
