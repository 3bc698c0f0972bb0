package unnamed;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A native library entry found in an APK: the open zip file (zipFile) and its entry (entry). The caller
 * closes the zip file.
 */
public final class NativeLibraryEntry {
    public final int kind;
    public final boolean flag;
    public ZipFile zipFile;
    public ZipEntry entry;

    public NativeLibraryEntry(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
