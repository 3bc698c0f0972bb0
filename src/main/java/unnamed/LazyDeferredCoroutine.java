package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * An async with LAZY start: block runs when the job is started.
 */
public final class LazyDeferredCoroutine extends DeferredCoroutine {
    public final SuspendFunction block;

    public LazyDeferredCoroutine(CoroutineContext parentContext, SuspendFunction block) {
        super(parentContext, false);
        this.block = block;
    }

    @Override
    protected void onStart() {
        start(CoroutineStart.DEFAULT, this, this.block);
    }
}
