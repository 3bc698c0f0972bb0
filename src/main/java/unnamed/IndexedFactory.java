package unnamed;

/**
 * The key managers' factory functions, told apart by kind (9 KMS envelope AEAD, 11 the AppHelpers
 * key, 12 XChaCha20-Poly1305 key size).
 */
public final class IndexedFactory {
    public final int kind;

    public IndexedFactory(int kind) {
        this.kind = kind;
    }
}
