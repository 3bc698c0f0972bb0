/*
 * Value type pairing an encoding with a bit depth; two ranges are equal exactly when both fields
 * match.
 */
package unnamed;

/**
 * A dynamic range: its encoding (1 SDR, 3 HLG) and bit depth.
 */
public final class DynamicRange {
    public final int encoding;
    public final int bitDepth;

    public DynamicRange(int encoding, int bitDepth) {
        this.encoding = encoding;
        this.bitDepth = bitDepth;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof DynamicRange && ((DynamicRange) o).encoding == encoding && ((DynamicRange) o).bitDepth == bitDepth;
    }

    @Override
    public final int hashCode() {
        // For example, encoding 3 with bit depth 10 hashes to 3*31+10 = 103.
        return encoding * 31 + bitDepth;
    }
}
