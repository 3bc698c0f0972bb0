package unnamed;

/**
 * getRoot returns the wrapped RecordData, and clone delegates to cloneRecord().
 */
public final class CloneableNode extends BaseRecord implements RecordInterface {
    @Override
    public final RecordData getRoot() {
        return this.data;
    }

    @Override
    public final Object clone() {
        return cloneRecord();
    }

    public CloneableNode(RecordData recordData) {
        super(recordData);
    }
}
