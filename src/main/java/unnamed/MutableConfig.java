package unnamed;

import java.util.LinkedHashMap;

/**
 * A config whose options can be set.
 */
public final class MutableConfig implements Config {
    public final LinkedHashMap options = new LinkedHashMap();

    public static MutableConfig create() {
        return new MutableConfig();
    }

    /** A copy of config's options; only MutableConfig configs are known. */
    public static MutableConfig from(Config config) {
        MutableConfig copy = new MutableConfig();
        copy.options.putAll(((MutableConfig) config).options);
        return copy;
    }

    public final void insertOption(StoreKey key, Object value) {
        options.put(key, value);
    }

    @Override
    public final boolean containsOption(StoreKey key) {
        return options.containsKey(key);
    }

    @Override
    public final Object retrieveOption(StoreKey key) {
        if (!options.containsKey(key)) {
            throw new IllegalArgumentException("Option does not exist: " + key);
        }
        return options.get(key);
    }

    @Override
    public final Object retrieveOptionOrDefault(StoreKey key, Object defaultValue) {
        return options.containsKey(key) ? options.get(key) : defaultValue;
    }

    @Override
    public final java.util.Set listOptions() {
        return java.util.Collections.unmodifiableSet(options.keySet());
    }
}
