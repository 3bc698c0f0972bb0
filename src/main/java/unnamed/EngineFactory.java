package unnamed;

import java.security.GeneralSecurityException;
import java.security.Provider;

/**
 * Makes a JCA engine (Cipher, KeyAgreement, KeyFactory, ...) for an algorithm, from the given
 * provider or, when it is null, the default lookup.
 */
public interface EngineFactory {
    Object getInstance(String algorithm, Provider provider) throws GeneralSecurityException;
}
