package unnamed;

/**
 * A camera config: options by StoreKey.
 */
public interface Config {
    boolean containsOption(StoreKey key);

    /** The value of a present option; an absent one throws IllegalArgumentException. */
    Object retrieveOption(StoreKey key);

    Object retrieveOptionOrDefault(StoreKey key, Object defaultValue);

    /** The keys of the options present, in insertion order. */
    java.util.Set listOptions();
}
