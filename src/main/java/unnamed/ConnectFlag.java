package unnamed;

/**
 * A subscription status change found by the background check and not yet shown: status, when it
 * was flagged, when the subscription expires (null if unknown) and the subscription id.
 */
public final class ConnectFlag {
    public final String status;
    public final long flaggedAtMs;
    public final Long expiresAtMs;
    public final String subId;

    public ConnectFlag(String status, long flaggedAtMs, Long expiresAtMs, String subId) {
        this.status = status;
        this.flaggedAtMs = flaggedAtMs;
        this.expiresAtMs = expiresAtMs;
        this.subId = subId;
    }
}
