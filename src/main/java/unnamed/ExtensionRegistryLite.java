package unnamed;

import java.util.Collections;
import java.util.Map;

public final class ExtensionRegistryLite {
    public static volatile ExtensionRegistryLite a;
    public static final ExtensionRegistryLite b;

    static {
        ExtensionRegistryLite registry = new ExtensionRegistryLite();
        Map map = Collections.EMPTY_MAP;
        b = registry;
    }

    public ExtensionRegistryLite() {
    }

    // Returns the cached registry, resolving it once through the optional full registry class.
    public static ExtensionRegistryLite a() {
        ProtobufRuntime runtime = ProtobufRuntime.INSTANCE;
        ExtensionRegistryLite cached = ExtensionRegistryLite.a;
        if (cached == null) {
            ExtensionRegistryLite resolved;
            synchronized (ExtensionRegistryLite.class) {
                resolved = ExtensionRegistryLite.a;
                if (resolved == null) {
                    Class registryClass = TinkExtensionRegistryHolder.extensionRegistryClass;
                    resolved = null;
                    if (registryClass != null) {
                        try {
                            resolved = (ExtensionRegistryLite) registryClass.getDeclaredMethod("getEmptyRegistry", null).invoke(null, null);
                        } catch (Exception e) {}
                    }
                    if (resolved == null) {
                        resolved = b;
                    }
                    ExtensionRegistryLite.a = resolved;
                }
            }
            return resolved;
        }
        return cached;
    }
}
