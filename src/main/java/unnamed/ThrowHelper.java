package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * Outlined throws: each helper builds its exception and throws it, so the code after a call is
 * never reached.
 */
public final class ThrowHelper {
    private ThrowHelper() {
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /** A file operation failed: the message is what failed followed by the file. */
    public static void failFileOperation(File file, String what) throws IOException {
        throw new IOException(what + file);
    }

    /** A failed requirement on an argument or a value. */
    public static void fail(String message) {
        illegalArgument(message);
    }

    /** A handler that no longer takes tasks: its looper is quitting. */
    public static void failShuttingDown(android.os.Handler handler) {
        throw new java.util.concurrent.RejectedExecutionException(handler + " is shutting down");
    }

    /** A value that does not have the required form, such as a malformed address. */
    public static void failMalformed(String message) {
        illegalArgument(message);
    }

    /** An unsupported value: the message is the prefix followed by the value. */
    public static void failUnsupported(Object value, String prefix) {
        throw new IllegalArgumentException(prefix + value);
    }

    /** A failed state check. */
    public static void failStateCheck(String message) {
        illegalState(message);
    }

    /** A failed argument check. */
    public static void failArgumentCheck(String message) {
        illegalArgument(message);
    }

    /** A failed argument check without a message. */
    public static void failWithoutMessage() {
        throw new IllegalArgumentException();
    }

    /** An index out of its range. */
    public static void failIndex(String message) {
        throw new IndexOutOfBoundsException(message);
    }

    /** A failed state check with its message. */
    public static void failState(String message) {
        illegalState(message);
    }
}
