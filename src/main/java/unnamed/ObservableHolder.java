package unnamed;

/**
 * An observable backed by ObservableData; its value is fetched from liveData.
 */
public final class ObservableHolder {
    public final ObservableData liveData;

    public ObservableHolder(ObservableData liveData) {
        this.liveData = liveData;
    }
}
