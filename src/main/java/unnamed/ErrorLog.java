package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * Outlined throws: each helper builds its exception and throws it, so the code after a call is
 * never reached.
 */
public final class ErrorLog {
    private ErrorLog() {
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /** A file operation failed: the message is what failed followed by the file. */
    public static void logFileError(File file, String what) throws IOException {
        throw new IOException(what + file);
    }
}
