package unnamed;

/**
 * A stored preferences message: its encoded size and its encoding.
 */
public interface PreferencesMessage {
    /** The size in bytes of the encoding; the argument is not used. */
    default int getSerializedSize(Object unused) {
        return CodedOutputStream.encode(this).length;
    }

    /** Writes the encoding to output. */
    void writeTo(CodedOutputStream output);
}
