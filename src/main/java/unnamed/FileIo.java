package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Whole-file reads, and writes that replace a file at once: the bytes go to a temporary file
 * named after the writing process, are synced, then renamed over the target.
 */
public final class FileIo {
    private FileIo() {
    }

    /** null when the file is missing or cannot be read. */
    public static byte[] readBytes(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            Log.w("VpnCore", "read " + file.getName() + ": " + e.getMessage());
            return null;
        }
    }

    public static void writeFile(File file, byte[] bytes, String pid) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("mkdirs " + dir);
        }
        File tmp = new File(dir, file.getName() + "." + pid + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(bytes);
            out.getFD().sync();
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("rename " + tmp);
        }
    }
}
