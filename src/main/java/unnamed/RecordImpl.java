package unnamed;

/**
 * Record whose data is exposed through a().
 */
public final class RecordImpl extends nb0 implements hq0 {
    @Override // unnamed.hq0
    public final rb0 a() {
        return g;
    }

    @Override // unnamed.nb0
    public final Object clone() {
        return d_2();
    }

    public RecordImpl(rb0 recordData) {
        super(recordData);
    }

}
