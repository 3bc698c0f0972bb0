package unnamed;

/**
 * Ответ сервера о подписке: нормализованный статус и срок окончания в мс (или null).
 */
public final class StatusResponse {
    public final String status;
    public final Long expiresAt;

    public StatusResponse(String status, Long expiresAt) {
        this.status = status;
        this.expiresAt = expiresAt;
    }
}
