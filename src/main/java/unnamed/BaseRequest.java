package unnamed;

/**
 * Base of the requests queued for a camera (RequestCloseById).
 */
public abstract class BaseRequest {
}
