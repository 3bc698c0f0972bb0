package unnamed;

/**
 * A marker compared by identity. kind is the tag every caller builds it with (17); toString shows
 * the name in angle brackets.
 */
public final class NamedSymbol {
    public final String symbol;
    public final int kind;

    public NamedSymbol(String symbol, int kind) {
        this.symbol = symbol;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}
