package unnamed;

/** HMAC key parameters. */
public final class HmacSettings {
}
