package unnamed;

import java.io.IOException;

/**
 * The stored preferences file is corrupt and cannot be read.
 */
public class mu extends IOException {
    public mu(String message, Throwable cause) {
        super(message, cause);
    }
}
