package unnamed;

public abstract class KeyTemplates {
    public static final PrimitiveFactory xChaChaTemplate;
    public static final KeyManagerDescriptor aeadKeyTemplate;
    public static final KeyTypeRegistry keyTypeRegistry;
    public static final KeySizeSpec keySizeTemplate;

    static {
        Class<ChaChaKey> keyClass = ChaChaKey.class;
        Class<AeadPrimitive> primitiveClass = AeadPrimitive.class;
        IndexedKeyFunction keyFunction = new IndexedKeyFunction(10);
        xChaChaTemplate = new PrimitiveFactory(keyClass, primitiveClass, keyFunction);
        ChaChaKeyProto.ensureLoaded();
        aeadKeyTemplate = new KeyManagerDescriptor("type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key", AeadPrimitive.class, KeyMaterialKind.SYMMETRIC);
        keyTypeRegistry = new KeyTypeRegistry();
        keySizeTemplate = new KeySizeSpec(12);
    }
}
