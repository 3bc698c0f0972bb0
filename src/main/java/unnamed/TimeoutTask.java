package unnamed;

import pro.dorsavo.dorsavo_app.QuickActionActivity;

/**
 * Таймаут быстрого действия (kind 23): если итога нет за отведённое время, прозрачная активити
 * закрывается; действие на своём потоке доводится до конца.
 */
public final class TimeoutTask implements Runnable {
    public final int kind;
    public final QuickActionActivity activity;

    public TimeoutTask(int kind, QuickActionActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!this.activity.isFinishing()) {
            this.activity.finish();
        }
    }
}
