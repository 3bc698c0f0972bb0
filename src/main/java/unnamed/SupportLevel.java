/*
 * Wraps an int support code, compared by value. Its text is SUPPORTED for 1, UNSUPPORTED for 2 and
 * UNKNOWN for any other code.
 */
package unnamed;

public final class SupportLevel {

    public final int value;

    public SupportLevel(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SupportLevel && value == ((SupportLevel) o).value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    @Override
    public String toString() {
        return value == 1 ? "SUPPORTED" : value == 2 ? "UNSUPPORTED" : "UNKNOWN";
    }
}
