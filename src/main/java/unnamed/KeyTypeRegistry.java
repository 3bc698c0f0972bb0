package unnamed;

/** The key creation registry of the XChaCha20-Poly1305 key manager. */
public final class KeyTypeRegistry {
}
