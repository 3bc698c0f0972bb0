package unnamed;

import java.util.concurrent.Executor;

import kotlin.Lazy;

/**
 * What a camera instance releases on shutdown: its lifecycles, its lazily made ConnectRepository,
 * its cameras; the shutdown is finished on executor.
 */
public final class CameraShutdown {
    public final LifecycleStopper lifecycle;
    public final Lazy repoLazy;
    public final CameraRepository repository;
    public final Executor executor;

    public CameraShutdown(LifecycleStopper lifecycle, Lazy repoLazy, CameraRepository repository, Executor executor) {
        this.lifecycle = lifecycle;
        this.repoLazy = repoLazy;
        this.repository = repository;
        this.executor = executor;
    }
}
