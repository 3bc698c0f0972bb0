/*
 * Signals a failed cryptographic operation; it can be caught as GeneralSecurityException.
 */
package unnamed;

import java.security.GeneralSecurityException;

/**
 * A cryptographic operation failed.
 */
public class CryptoException extends GeneralSecurityException {
    public CryptoException(String message) {
        super(message);
    }
}
