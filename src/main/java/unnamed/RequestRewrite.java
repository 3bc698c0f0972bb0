package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Rewrites the saved start request under its lock: replacement takes the place of the bytes that
 * were read, or a null replacement erases the file. Bytes changed by another writer since then
 * are left alone. Returns whether the file was changed.
 */
public final class RequestRewrite implements Callable {
    public final File file;
    public final byte[] expected;
    public final byte[] replacement;
    public final String pid;

    public RequestRewrite(File file, byte[] expected, byte[] replacement, String pid) {
        this.file = file;
        this.expected = expected;
        this.replacement = replacement;
        this.pid = pid;
    }

    @Override
    public final Object call() throws Exception {
        byte[] current = FileIo.readBytes(this.file);
        if (!Arrays.equals(current, this.expected)) {
            return Boolean.FALSE;
        }
        if (this.replacement == null) {
            return this.file.delete();
        }
        FileIo.writeFile(this.file, this.replacement, this.pid);
        return Boolean.TRUE;
    }
}
