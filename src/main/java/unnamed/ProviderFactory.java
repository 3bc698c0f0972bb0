package unnamed;

import java.security.GeneralSecurityException;

public interface ProviderFactory {
    ResultCallback createProvider(BooleanCheck key) throws GeneralSecurityException;
}
