/*
 * Holds one AesSivVariant and answers check() with whether it differs from NO_PREFIX; equality,
 * hashing and text all depend on that variant alone.
 */
package unnamed;

import java.util.Objects;

public final class ChaCha20Poly1305Parameters extends BooleanCheck {

    public final AesSivVariant variant;

    public ChaCha20Poly1305Parameters(AesSivVariant variant) {
        this.variant = variant;
    }

    @Override
    public boolean check() {
        return variant != AesSivVariant.NO_PREFIX;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChaCha20Poly1305Parameters)) {
            return false;
        }
        ChaCha20Poly1305Parameters other = (ChaCha20Poly1305Parameters) o;
        return other.variant == variant;
    }

    @Override
    public int hashCode() {
        // Mixing in the class object keeps this hash apart from a bare hash of the same variant.
        return Objects.hash(ChaCha20Poly1305Parameters.class, variant);
    }

    @Override
    public String toString() {
        return "ChaCha20Poly1305 Parameters (variant: " + variant + ")";
    }
}
