package unnamed;

/**
 * One media scan and who gets its path: mode 0 hands the path on as it is, other modes resize the
 * image first.
 */
public final class ScanRequest {
    public final int mode;
    public final ScanOwner owner;

    public ScanRequest(int mode, ScanOwner owner) {
        this.mode = mode;
        this.owner = owner;
    }
}
