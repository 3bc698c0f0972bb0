/*
 * An immutable value holding one lens-facing int. Two filters are equal exactly when their ints
 * match, and the hash is that int itself, so LensFacing(1) hashes to 1.
 */
package unnamed;

/**
 * A feature that keeps only the cameras facing the given way.
 */
public final class LensFacingFilter {
    public final int lensFacing;

    public LensFacingFilter(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof LensFacingFilter && ((LensFacingFilter) o).lensFacing == lensFacing;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(lensFacing);
    }

    @Override
    public final String toString() {
        return "LensFacing(" + lensFacing + ")";
    }
}
