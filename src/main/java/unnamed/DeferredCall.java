package unnamed;

import android.content.Intent;

/**
 * Сессия установки, ждущая подтверждения пользователя: id сессии и системный интент
 * подтверждения.
 */
public final class DeferredCall {
    public final int sessionId;
    public final Intent confirm;

    public DeferredCall(int sessionId, Intent confirm) {
        this.sessionId = sessionId;
        this.confirm = confirm;
    }
}
