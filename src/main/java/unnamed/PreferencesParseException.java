package unnamed;

import java.io.IOException;

/**
 * Stored preferences bytes that are not a valid message.
 */
public class PreferencesParseException extends IOException {
    public PreferencesParseException(String message) {
        super(message);
    }
}
