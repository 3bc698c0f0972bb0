/*
 * Request carrying one id and its own new RequestChannel per instance; toString shows the id
 * through DisplayText.of.
 */
package unnamed;

public final class RequestCloseById extends BaseRequest {
    public final String requestId;
    public final RequestChannel requests;

    public RequestCloseById(String requestId) {
        super();
        this.requestId = requestId;
        requests = new RequestChannel();
    }
    @Override
   public final String toString() {
        return "RequestCloseById(" + DisplayText.of(this.requestId) + ")";
    }
}
