package unnamed;

import java.io.IOException;

/**
 * Stored preferences bytes that are not a valid message.
 */
public class xh0 extends IOException {
    public xh0(String message) {
        super(message);
    }
}
