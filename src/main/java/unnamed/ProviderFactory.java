/*
 * Creates a ParametersSerialization from a key, possibly failing with GeneralSecurityException.
 */
package unnamed;

import java.security.GeneralSecurityException;

public interface ProviderFactory {
    ParametersSerialization createProvider(BooleanCheck key) throws GeneralSecurityException;
}
