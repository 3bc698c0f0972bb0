package unnamed;

/** An HMAC key. */
public final class HmacSecretKey {
}
