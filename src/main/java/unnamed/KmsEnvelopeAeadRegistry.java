package unnamed;

public abstract class KmsEnvelopeAeadRegistry {
  // must run before the fields below are created
  static {
    RegistryInitializer.ensureInitialized();
  }

  /**
   * Stored keys are matched to this manager by this type URL string, so it must not change.
   */
  public static final KeyTypeDescriptor keyTypeInfo =
      new KeyTypeDescriptor(
          "type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey",
          AeadCipher.class,
          KeyMaterialType.SYMMETRIC);

  public static final IndexedFactory primitiveFactory = new IndexedFactory(9);
  /**
   * Ties EnvelopeKey to AeadCipher so the registry can build the primitive from a key.
   */
  public static final PrimitiveBinding primitiveBinding =
      new PrimitiveBinding(EnvelopeKey.class, AeadCipher.class, new IndexedConverter(17));
}
