package unnamed;

import java.io.IOException;

/** Bytes that are not a valid protocol message. */
public class wh0 extends IOException {
    public wh0(String message) {
        super(message);
    }
}
