package unnamed;

import java.io.IOException;

/** Bytes that are not a valid protocol message. */
public class InvalidProtocolBufferException extends IOException {
    public InvalidProtocolBufferException(String message) {
        super(message);
    }
}
