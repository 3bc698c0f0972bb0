package unnamed;

/**
 * Объявление сервиса: from/until — окно показа в мс (null — без границы).
 */
public final class NoticeItem {
    public final String id;
    public final String title;
    public final String text;
    public final String url;
    public final Long from;
    public final Long until;

    public NoticeItem(String id, String title, String text, String url, Long from, Long until) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.url = url;
        this.from = from;
        this.until = until;
    }
}
