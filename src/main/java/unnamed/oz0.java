package unnamed;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A native library entry found in an APK: the open zip file (h) and its entry (i). The caller
 * closes the zip file.
 */
public final class oz0 {
    public final int kind;
    public final boolean flag;
    public ZipFile h;
    public ZipEntry i;

    public oz0(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
