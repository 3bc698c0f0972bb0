/*
 * Holds an AES-SIV key size and variant as an immutable value with value-based equality.
 * createDefault instead returns a ParametersBuilder made with (3, false), with its key size left
 * null and its variant set to NO_PREFIX. check returns true for every variant except NO_PREFIX.
 */
package unnamed;

import java.util.Objects;

public final class AesSivParameters extends BooleanCheck {
    public final int keySize;
    public final AesSivVariant variant;

    public AesSivParameters(int keySize, AesSivVariant variant) {
        this.keySize = keySize;
        this.variant = variant;
    }

    public static ParametersBuilder createDefault() {
        ParametersBuilder builder = new ParametersBuilder(3, false);
        builder.keySize = null;
        builder.variant = AesSivVariant.NO_PREFIX;
        return builder;
    }

    @Override
    public boolean check() {
        return this.variant != AesSivVariant.NO_PREFIX;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AesSivParameters)) {
            return false;
        }
        AesSivParameters params = (AesSivParameters) other;
        // Variants are compared by reference, so equal enum constants match and a null variant
        // equals only another null.
        return params.keySize == this.keySize && params.variant == this.variant;
    }

    @Override
    public int hashCode() {
        // Hashing the class object together with both fields keeps the hash consistent with
        // equals.
        return Objects.hash(AesSivParameters.class, this.keySize, this.variant);
    }

    @Override
    public String toString() {
        return "AesSiv Parameters (variant: " + this.variant + ", " + this.keySize + "-byte key)";
    }

}
