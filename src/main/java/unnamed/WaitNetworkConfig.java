package unnamed;

/**
 * Блок `waitNetwork` запроса: сколько всего ждать сеть (мс) и шаги паузы между попытками.
 */
public final class WaitNetworkConfig {
    public final long maxWaitMs;
    public final long[] backoffSteps;

    public WaitNetworkConfig(long maxWaitMs, long[] backoffSteps) {
        this.maxWaitMs = maxWaitMs;
        this.backoffSteps = backoffSteps;
    }
}
