package unnamed;

import libv2ray.Libv2ray;

import java.util.concurrent.Callable;

/**
 * One outbound delay probe through the core: config is the outbound config JSON, url the page
 * fetched through it. warm makes one unmeasured request first so connection setup is not counted.
 * Frees its CoreEnvironment.concurrencyLimit slot when done.
 */
public final class OutboundDelayTask implements Callable {
    public final String config;
    public final String url;
    public final String method;
    public final long timeoutMs;
    public final boolean warm;

    public OutboundDelayTask(String config, String url, String method, long timeoutMs, boolean warm) {
        this.config = config;
        this.url = url;
        this.method = method;
        this.timeoutMs = timeoutMs;
        this.warm = warm;
    }

    @Override
    public Object call() throws Exception {
        try {
            if (warm) {
                Libv2ray.measureOutboundDelay(config, url);
            }
            return Libv2ray.measureOutboundDelay(config, url);
        } catch (LinkageError e) {
            // The native core could not be used; later probes do not wait for it beyond their budget.
            CoreEnvironment.failed = true;
            throw new IllegalStateException("core library: " + e.getMessage(), e);
        } finally {
            CoreEnvironment.concurrencyLimit.release();
        }
    }
}
