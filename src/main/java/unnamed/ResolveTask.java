package unnamed;

import android.content.Context;

import pro.dorsavo.dorsavo_app.QuickActionActivity;

/**
 * Задача потока быстрых действий (kind 19): выбирает и выполняет шаг, а итог передаёт в главный
 * поток активити (TaskRunner 26).
 */
public final class ResolveTask implements Runnable {
    public final QuickActionActivity activity;
    public final Context context;
    public final ActionType action;
    public final int kind;

    public ResolveTask(QuickActionActivity activity, Context context, ActionType action, int kind) {
        this.activity = activity;
        this.context = context;
        this.action = action;
        this.kind = kind;
    }

    @Override
    public final void run() {
        QuickActionResult result = this.activity.resolveAction(this.context, this.action);
        this.activity.mainHandler.post(new TaskRunner(26, this.activity, result));
    }
}
