package unnamed;

/**
 * Request to close the active camera; queued ahead of every other request.
 */
public final class SuspendMarker extends BaseRequest {
}
