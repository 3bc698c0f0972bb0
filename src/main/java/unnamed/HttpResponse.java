package unnamed;

/**
 * Ответ фонового GET: код (-1 — сеть), тело (null — не 200 или больше лимита), ETag и текст
 * ошибки для журнала.
 */
public final class HttpResponse {
    public final int statusCode;
    public final Object body;
    public final Object etag;
    public final Object error;

    public HttpResponse(int statusCode, String body, String etag, String error) {
        this.statusCode = statusCode;
        this.body = body;
        this.etag = etag;
        this.error = error;
    }
}
