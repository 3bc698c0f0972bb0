package unnamed;

import java.io.IOException;

/**
 * The stored preferences file is corrupt and cannot be read.
 */
public class CorruptionException extends IOException {
    public CorruptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
