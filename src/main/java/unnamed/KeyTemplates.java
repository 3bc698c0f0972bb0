/*
 * A static initializer builds the key-type setup for the XChaCha20-Poly1305 AEAD key. This covers
 * the binding from ChaChaKey to AeadCipher, the symmetric type descriptor with its type URL, an
 * empty registry and a factory.
 */
package unnamed;

public abstract class KeyTemplates {
    public static final PrimitiveBinding xChaChaPrimitiveBinding;
    public static final KeyTypeDescriptor xChaChaKeyType;
    public static final KeyTypeRegistry keyTypeRegistry;
    public static final IndexedFactory keySizeFactory;

    static {
        Class<ChaChaKey> keyClass = ChaChaKey.class;
        Class<AeadCipher> primitiveClass = AeadCipher.class;
        IndexedConverter keyFunction = new IndexedConverter(10);
        xChaChaPrimitiveBinding = new PrimitiveBinding(keyClass, primitiveClass, keyFunction);
        ChaChaKeyProto.ensureLoaded();
        xChaChaKeyType = new KeyTypeDescriptor("type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key", AeadCipher.class, KeyMaterialType.SYMMETRIC);
        keyTypeRegistry = new KeyTypeRegistry();
        keySizeFactory = new IndexedFactory(12);
    }
}
