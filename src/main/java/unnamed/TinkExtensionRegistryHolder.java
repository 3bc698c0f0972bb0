/*
 * Looks up Tink's shaded protobuf ExtensionRegistry class once at class load; the field is null
 * when that class is absent.
 */
package unnamed;

public abstract class TinkExtensionRegistryHolder {
    public static final Class extensionRegistryClass;

    static {
        Class cls;
        try {
            cls = Class.forName("com.google.crypto.tink.shaded.protobuf.ExtensionRegistry");
        } catch (ClassNotFoundException unused) {
            cls = null;
        }
        extensionRegistryClass = cls;
    }
}
