package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * What KeystoreCipher gives back when it decrypts: status 1 decrypted (or nothing stored), 2
 * stored without encryption, 3 unreadable (cut, tampered or its key is gone), 4 the Keystore
 * failed. data holds the bytes for 1 and 2.
 */
public final class CryptoResult {
    public final int status;
    public final byte[] data;

    public CryptoResult(int status, byte[] data) {
        this.status = status;
        this.data = data;
    }

    /** The bytes as UTF-8 text, null when there are none. */
    public final String plaintext() {
        return this.data == null ? null : new String(this.data, StandardCharsets.UTF_8);
    }
}
