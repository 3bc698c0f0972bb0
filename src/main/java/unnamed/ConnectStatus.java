package unnamed;

/**
 * Последний статус подписки из фоновой проверки: state — строка статуса, blocked — подписка
 * в заблокированном состоянии (хранится как endedNotified).
 */
public final class ConnectStatus {
    public final String state;
    public final boolean blocked;

    public ConnectStatus(String state, boolean blocked) {
        this.state = state;
        this.blocked = blocked;
    }
}
