/*
 * Supplies one process-wide registry instance, resolved lazily with double-checked locking on the
 * volatile emptyRegistry field. The first caller under the class lock tries a reflective lookup,
 * and later callers read the cached value without locking.
 */
package unnamed;

public final class ExtensionRegistryLite {
    public static volatile ExtensionRegistryLite emptyRegistry;
    public static final ExtensionRegistryLite EMPTY_REGISTRY_LITE;

    static {
        EMPTY_REGISTRY_LITE = new ExtensionRegistryLite();
    }

    public ExtensionRegistryLite() {
    }

    // Returns the cached registry, resolving it once through the optional full registry class.
    public static ExtensionRegistryLite getEmptyRegistry() {
        ProtobufRuntime runtime = ProtobufRuntime.INSTANCE;
        ExtensionRegistryLite cached = ExtensionRegistryLite.emptyRegistry;
        if (cached == null) {
            ExtensionRegistryLite resolved;
            synchronized (ExtensionRegistryLite.class) {
                resolved = ExtensionRegistryLite.emptyRegistry;
                if (resolved == null) {
                    Class registryClass = TinkExtensionRegistryHolder.extensionRegistryClass;
                    // A missing class, or any exception from the reflective call or the cast,
                    // leaves resolved null so the fallback below applies.
                    resolved = null;
                    if (registryClass != null) {
                        try {
                            resolved = (ExtensionRegistryLite) registryClass.getDeclaredMethod("getEmptyRegistry", null).invoke(null, null);
                        } catch (Exception e) {}
                    }
                    if (resolved == null) {
                        resolved = EMPTY_REGISTRY_LITE;
                    }
                    // The stored value is never null, so the lookup and the reflection run at most
                    // once.
                    ExtensionRegistryLite.emptyRegistry = resolved;
                }
            }
            return resolved;
        }
        return cached;
    }
}
