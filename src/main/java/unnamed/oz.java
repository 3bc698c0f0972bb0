package unnamed;

/**
 * A dynamic range: its encoding (a; 1 SDR, 3 HLG) and bit depth (b).
 */
public final class oz {
    public final int a;
    public final int b;

    public oz(int encoding, int bitDepth) {
        this.a = encoding;
        this.b = bitDepth;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof oz && ((oz) o).a == a && ((oz) o).b == b;
    }

    @Override
    public final int hashCode() {
        return a * 31 + b;
    }
}
