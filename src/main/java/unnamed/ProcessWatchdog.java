package unnamed;

/**
 * Уничтожает процесс, если он не закончился за timeoutMs; прерывание потока снимает наблюдение.
 */
public final class ProcessWatchdog implements Runnable {
    public final long timeoutMs;
    public final Process process;

    public ProcessWatchdog(long timeoutMs, Process process) {
        this.timeoutMs = timeoutMs;
        this.process = process;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(timeoutMs);
        } catch (InterruptedException e) {
            return;
        }
        process.destroy();
    }
}
