package unnamed;

import kotlin.Unit;

/**
 * A completion handler of a job, usable wherever a handler function is taken: invoke runs
 * onException with the cause (null after a normal completion). job is set when it is added;
 * isConsumed tells that it runs as soon as the job starts cancelling.
 */
public abstract class ContinuationBase extends RegistryEntry implements WrappedValue, ContinuationReceiver {
    public JobSupport job;

    public final JobSupport getJob() {
        return job;
    }

    public abstract boolean isConsumed();

    public abstract void onException(Throwable cause);

    @Override
    public final Object invoke(Object cause) {
        onException((Throwable) cause);
        return Unit.INSTANCE;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public MarkerNode asMarker() {
        return null;
    }
}
