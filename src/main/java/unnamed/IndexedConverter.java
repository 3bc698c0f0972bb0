package unnamed;

/**
 * The functions that build a primitive from a key, told apart by kind (5 the AppHelpers key,
 * 10 XChaCha20-Poly1305, 17 KMS envelope AEAD).
 */
public final class IndexedConverter {
    public final int kind;

    public IndexedConverter(int kind) {
        this.kind = kind;
    }
}
