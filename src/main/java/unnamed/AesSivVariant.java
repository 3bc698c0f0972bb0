package unnamed;

/** Variant of AES-SIV and ChaCha20-Poly1305 keys: which prefix goes before each ciphertext. */
public final class AesSivVariant {
    public static final AesSivVariant NO_PREFIX = new AesSivVariant("NO_PREFIX");

    public final String name;

    private AesSivVariant(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
