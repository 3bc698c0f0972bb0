package unnamed;

public abstract class BaseService {
    /**
     * Throws for a parallelism below 1.
     */
    public static void checkParallelism(int parallelism) {
        if (parallelism < 1) {
            throw new IllegalArgumentException("Expected positive parallelism level, but got " + parallelism);
        }
    }

    /**
     * Состояние виджета из состояния ядра: connected — включено; connecting и verifying —
     * подключение (причина no_network — ожидание сети); disconnecting — отключение; остальное —
     * выключено. Пустое имя сервера даёт null.
     */
    public static WidgetState buildState(String state, String reason, String serverName) {
        ConnectionStatus status;
        if ("connected".equals(state)) {
            status = ConnectionStatus.ON;
        } else if ("connecting".equals(state) || "verifying".equals(state)) {
            status = ConnectionStatus.CONNECTING;
        } else if ("disconnecting".equals(state)) {
            status = ConnectionStatus.STOPPING;
        } else {
            status = ConnectionStatus.OFF;
        }
        boolean waiting = status == ConnectionStatus.CONNECTING && "no_network".equals(reason);
        String location = serverName != null && !serverName.isEmpty() ? serverName : null;
        return new WidgetState(status, location, waiting);
    }

    /** Tells callback the outcome of future once it is done, on executor. */
    public static void addListener(ObservableFuture future, FutureCallback callback, java.util.concurrent.Executor executor) {
        future.addListener(() -> {
            try {
                callback.onSuccess(ObservableFuture.getDone(future));
            } catch (java.util.concurrent.ExecutionException e) {
                callback.onFailure(e.getCause());
            } catch (RuntimeException e) {
                callback.onFailure(e);
            }
        }, executor);
    }
}
