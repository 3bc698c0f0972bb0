/*
 * Wraps each call to the downstream collector so its failure is recorded whether it throws at once
 * or resumes later with a failed Result; the value itself is passed on unchanged.
 */
package unnamed;

import kotlin.Result;
import kotlin.coroutines.Continuation;

/**
 * Passes values to collector and notes in downstreamFailure what collector itself threw, so the
 * catching operator can tell downstream failures from upstream ones.
 */
public final class CatchingCollector implements SuspendCallback {
    public final SuspendCallback collector;
    public final ValueRef downstreamFailure;

    public CatchingCollector(SuspendCallback collector, ValueRef downstreamFailure) {
        this.collector = collector;
        this.downstreamFailure = downstreamFailure;
    }

    @Override
    public final Object invoke(Object value, final Continuation continuation) {
        try {
            // This continuation sees the outcome when the collector suspends and resumes later,
            // and hands it on unchanged after noting a failure.
            return this.collector.invoke(value, new CallerContextContinuation(continuation) {
                @Override
                public void resumeWith(Object outcome) {
                    if (outcome instanceof Result.Failure) {
                        downstreamFailure.element = ((Result.Failure) outcome).exception;
                    }
                    continuation.resumeWith(outcome);
                }
            });
        } catch (Throwable e) {
            // A synchronous throw is recorded before it is rethrown, so both paths fill the same
            // reference.
            this.downstreamFailure.element = e;
            throw UndispatchedStart.rethrow(e);
        }
    }
}
