package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Crash reports in the logs folder: files named crash-&lt;proc&gt;-&lt;time&gt; with a 4-character
 * extension (.txt or .log).
 */
public final class CrashFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        String name = file.getName();
        return file.isFile() && name.startsWith("crash-")
                && (name.endsWith(".txt") || name.endsWith(".log"));
    }
}
