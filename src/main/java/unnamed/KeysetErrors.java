package unnamed;

import java.security.GeneralSecurityException;

public abstract class KeysetErrors {
    /** Always throws: a keyset that cannot be read. */
    public static void fail(String message) throws GeneralSecurityException {
        throw new GeneralSecurityException(message);
    }
}
