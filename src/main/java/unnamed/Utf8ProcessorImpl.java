package unnamed;

/** The UTF-8 processors: kind 0 works on plain arrays, kind 1 through Unsafe. */
public final class Utf8ProcessorImpl extends Utf8Processor {
    public final int kind;

    public Utf8ProcessorImpl(int kind) {
        this.kind = kind;
    }
}
