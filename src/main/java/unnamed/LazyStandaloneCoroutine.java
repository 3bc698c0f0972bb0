package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * A launch with LAZY start: block runs when the job is started.
 */
public final class LazyStandaloneCoroutine extends StandaloneCoroutine {
    public final SuspendFunction block;

    public LazyStandaloneCoroutine(CoroutineContext parentContext, SuspendFunction block) {
        super(parentContext, false);
        this.block = block;
    }

    @Override
    protected void onStart() {
        start(CoroutineStart.DEFAULT, this, this.block);
    }
}
