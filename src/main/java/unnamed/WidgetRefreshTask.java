package unnamed;

/**
 * Задача потока виджета (kind 13): выполняет обновление (Producer) и затем завершает
 * отложенный ответ широковещательного приёмника, если он передан, даже при ошибке.
 */
public final class WidgetRefreshTask implements Runnable {
    public final int kind;
    public final Object task;
    public final PendingFinisher finisher;

    public WidgetRefreshTask(int kind, Object task, PendingFinisher finisher) {
        this.kind = kind;
        this.task = task;
        this.finisher = finisher;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 13:
                try {
                    ((Producer) this.task).invoke();
                } finally {
                    if (this.finisher != null) {
                        this.finisher.invoke();
                    }
                }
                return;
            default:
                Unreachable.fail();
        }
    }
}
