package unnamed;

public abstract class KeyTemplates {
    public static final PrimitiveBinding xChaChaTemplate;
    public static final KeyTypeDescriptor aeadKeyTemplate;
    public static final KeyTypeRegistry keyTypeRegistry;
    public static final IndexedFactory keySizeTemplate;

    static {
        Class<ChaChaKey> keyClass = ChaChaKey.class;
        Class<AeadCipher> primitiveClass = AeadCipher.class;
        IndexedConverter keyFunction = new IndexedConverter(10);
        xChaChaTemplate = new PrimitiveBinding(keyClass, primitiveClass, keyFunction);
        ChaChaKeyProto.ensureLoaded();
        aeadKeyTemplate = new KeyTypeDescriptor("type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key", AeadCipher.class, KeyMaterialType.SYMMETRIC);
        keyTypeRegistry = new KeyTypeRegistry();
        keySizeTemplate = new IndexedFactory(12);
    }
}
