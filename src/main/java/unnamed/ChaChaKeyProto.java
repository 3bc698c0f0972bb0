package unnamed;

/** The XChaCha20-Poly1305 key proto; ensureLoaded makes sure its class is initialized. */
public abstract class ChaChaKeyProto {
    public static void ensureLoaded() {
    }
}
