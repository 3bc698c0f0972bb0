package unnamed;

/**
 * One ICMP echo request from Dart: the host and how long to wait for the answer.
 */
public final class PingRequest {
    public final String host;
    public final int timeoutMs;

    public PingRequest(String host, int timeoutMs) {
        this.host = host;
        this.timeoutMs = timeoutMs;
    }
}
