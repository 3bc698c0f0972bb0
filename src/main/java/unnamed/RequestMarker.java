package unnamed;

/**
 * Request to close every camera: requests queued before it are dropped and chained to its
 * channel.
 */
public final class RequestMarker extends BaseRequest {
    public final RequestChannel channel = new RequestChannel();
}
