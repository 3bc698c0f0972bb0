/*
 * Builds a global list holding one DefaultProvider once, when the class is initialized. If
 * creating it fails, a ServiceConfigurationError propagates and class initialization fails.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

public abstract class ProviderRegistry {
    public static final List GLOBAL_REGISTRY;

    static {
        Iterator providers;
        try {
            providers = Arrays.asList(new DefaultProvider[]{new DefaultProvider()}).iterator();
        } catch (Throwable error) {
            throw new ServiceConfigurationError(error.getMessage(), error);
        }
        GLOBAL_REGISTRY = SequenceUtils.toList(SequenceUtils.asSequence(providers));
    }
}
