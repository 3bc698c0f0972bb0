package unnamed;

/**
 * Waits for the path of a scanned image; pending holds the ScanInfo of the image being picked.
 */
public final class ScanOwner {
    public final Object pendingLock = new Object();
    public ValueHolder pending;
    public final ImageResizer resizer;
    public String result;
    public boolean completed;

    public ScanOwner(ImageResizer resizer) {
        this.resizer = resizer;
    }

    /** Takes the final path (null when none) and ends the pending pick. */
    public final void complete(String path) {
        synchronized (pendingLock) {
            result = path;
            completed = true;
            pending = null;
        }
    }
}
