package unnamed;

/**
 * Итог ConfigHeaders.updateState: новое состояние; shouldNotify — подписка только что
 * заблокирована; flagged — вход в блокировку или смена заблокированного статуса; ended —
 * подписка снова активна после блокировки.
 */
public final class StatusTransition {
    public final ConnectStatus state;
    public final boolean shouldNotify;
    public final boolean flagged;
    public final boolean ended;

    public StatusTransition(ConnectStatus state, boolean shouldNotify, boolean flagged, boolean ended) {
        this.state = state;
        this.shouldNotify = shouldNotify;
        this.flagged = flagged;
        this.ended = ended;
    }
}
