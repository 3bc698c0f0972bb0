package unnamed;

/** A KMS envelope AEAD key. */
public final class EnvelopeKey {
}
