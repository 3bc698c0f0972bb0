package unnamed;

/**
 * Record whose data is exposed through getRecordData.
 */
public final class RecordImpl extends BaseRecord implements RecordInterface {
    @Override // unnamed.RecordInterface
    public final RecordData getRecordData() {
        return recordData;
    }

    @Override // unnamed.BaseRecord
    public final Object clone() {
        return copyRecord();
    }

    public RecordImpl(RecordData recordData) {
        super(recordData);
    }

}
