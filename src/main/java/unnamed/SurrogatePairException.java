package unnamed;

/** A UTF-16 surrogate without its partner, which UTF-8 cannot encode. */
public final class SurrogatePairException extends IllegalArgumentException {
    public SurrogatePairException(int index, int length) {
        super("Unpaired surrogate at index " + index + " of " + length);
    }
}
