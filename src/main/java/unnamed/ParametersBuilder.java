package unnamed;

/** Builder of key parameters; kind 3 builds AesSivParameters (key size and variant). */
public final class ParametersBuilder {
    public final int kind;
    public final boolean flag;
    public Integer keySize;
    public AesSivVariant variant;

    public ParametersBuilder(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
