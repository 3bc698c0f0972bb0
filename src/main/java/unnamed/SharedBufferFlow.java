/*
 * Delivers each emitted value to every registered Subscriber through that subscriber's own queue,
 * and keeps the newest replay values so collect can prime a new queue with them. The flow's lock
 * guards the subscriber list and the cache, and each Subscriber's own lock guards its queue and
 * flags. At most one delivery loop runs per Subscriber, on whichever thread finds it idle. A
 * collector that suspends parks the loop until resumeWith continues it, and end completes the
 * collect call once.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A hot flow shared by all its collectors: each emitted value goes to every collector, and the
 * last replay values go to a new collector first. Emitting never waits: a collector that lags
 * keeps up to bufferCapacity values (all of them with SUSPEND); beyond that DROP_OLDEST drops its
 * oldest value and DROP_LATEST the new one. Collecting ends only when the collector's job is
 * cancelled or the collector fails.
 */
public final class SharedBufferFlow implements FusibleFlow {
    public final int replay;
    public final int bufferCapacity;
    public final BufferOverflow onBufferOverflow;
    private final ArrayDeque<Object> replayCache = new ArrayDeque<>();
    private final List<Subscriber> subscribers = new ArrayList<>();

    public SharedBufferFlow(int replay, int bufferCapacity, BufferOverflow onBufferOverflow) {
        this.replay = replay;
        this.bufferCapacity = bufferCapacity;
        this.onBufferOverflow = onBufferOverflow;
    }

    public final boolean tryEmit(Object value) {
        List<Subscriber> targets;
        synchronized (this) {
            // The cache holds only the newest replay values: with replay 2, emitting a, b, c
            // leaves [b, c]; with replay 0 nothing is kept.
            if (this.replay > 0) {
                this.replayCache.addLast(value);
                if (this.replayCache.size() > this.replay) {
                    this.replayCache.removeFirst();
                }
            }
            // Values are offered outside the lock to a snapshot, because offer may run the
            // collector on this thread and would otherwise hold up other emitters and collect
            // calls.
            targets = new ArrayList<>(this.subscribers);
        }
        for (Subscriber subscriber : targets) {
            subscriber.offer(value);
        }
        return true;
    }

    public final Object emit(Object value, Continuation continuation) {
        tryEmit(value);
        return Unit.INSTANCE;
    }

    public final synchronized List getReplayCache() {
        return new ArrayList<>(this.replayCache);
    }

    @Override
    public final Object collect(SuspendCallback collector, Continuation continuation) {
        Subscriber subscriber = new Subscriber(collector, continuation);
        synchronized (this) {
            // Priming and registering happen under one lock, so a value emitted at the same time
            // reaches the new subscriber at most once.
            subscriber.queue.addAll(this.replayCache);
            this.subscribers.add(subscriber);
        }
        // Without a job in the context no canceller is registered, and collecting then ends only
        // when the collector fails.
        JobHandle job = (JobHandle) continuation.getContext().get(ContextKeys.JOB);
        if (job != null) {
            job.invokeOnCompletion(true, true, new SubscriberCanceller(subscriber));
        }
        // Runs the first delivery loop on the caller's thread and returns COROUTINE_SUSPENDED once
        // the queue is empty or the collector suspends.
        return subscriber.drain(true);
    }

    @Override
    public final Flow fuse(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        return CommonUtils.fuseSharedFlow(this, ScopedContinuation.asContextTree(context), capacity, onBufferOverflow);
    }

    final synchronized void remove(Subscriber subscriber) {
        this.subscribers.remove(subscriber);
    }

    /** Cancels a subscriber when the job of its collector is cancelled. */
    final class SubscriberCanceller implements ContinuationReceiver {
        final Subscriber subscriber;

        SubscriberCanceller(Subscriber subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public Object invoke(Object cause) {
            // A CancellationException cause is used as it is; any other cause, or a new
            // CancellationException when the job ended without one, goes through
            // JobSupport.toCancellation first.
            this.subscriber.cancel(cause instanceof CancellationException ? (CancellationException) cause
                    : JobSupport.toCancellation(cause != null ? (Throwable) cause : new CancellationException("Job completed"), "Collector was cancelled"));
            return Unit.INSTANCE;
        }
    }

    /**
     * One collector: its pending values, and whether a delivery loop runs (the collect call
     * itself first). Once collect has returned COROUTINE_SUSPENDED, the end comes through its
     * continuation.
     */
    final class Subscriber implements Continuation<Object> {
        final SuspendCallback collector;
        final Continuation continuation;
        final ArrayDeque<Object> queue = new ArrayDeque<>();
        /**
         * Starts true because collect itself runs the first drain, so offers that arrive before
         * then only enqueue.
         */
        boolean running = true;
        boolean done;
        CancellationException cancelled;

        Subscriber(SuspendCallback collector, Continuation continuation) {
            this.collector = collector;
            this.continuation = continuation;
        }

        void offer(Object value) {
            synchronized (this) {
                if (this.done) {
                    return;
                }
                // A capacity below 1 counts as 1. With capacity 2 and DROP_OLDEST, queue [a, b]
                // and offer c gives [b, c]; with DROP_LATEST, c is discarded.
                int capacity = Math.max(bufferCapacity, 1);
                if (onBufferOverflow != BufferOverflow.SUSPEND && this.queue.size() >= capacity) {
                    if (onBufferOverflow == BufferOverflow.DROP_LATEST) {
                        return;
                    }
                    this.queue.pollFirst();
                }
                this.queue.addLast(value);
                // A loop that is already running will pick the value up; otherwise this thread
                // claims the loop and drains.
                if (this.running) {
                    return;
                }
                this.running = true;
            }
            drain(false);
        }

        void cancel(CancellationException cause) {
            synchronized (this) {
                if (this.cancelled == null) {
                    this.cancelled = cause;
                }
                if (this.running) {
                    return;
                }
                this.running = true;
            }
            drain(false);
        }

        /** Hands queued values to the collector until none is left, it waits, or it ends. */
        Object drain(boolean initial) {
            Object suspended = CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            while (true) {
                Object value;
                synchronized (this) {
                    // Cancellation is checked before the queue, so values still queued are
                    // dropped.
                    if (this.cancelled != null) {
                        this.running = false;
                        return end(initial, this.cancelled);
                    }
                    if (this.queue.isEmpty()) {
                        this.running = false;
                        return suspended;
                    }
                    value = this.queue.pollFirst();
                }
                Object result;
                try {
                    // The subscriber itself is the collector's continuation, so a suspended
                    // collector comes back through resumeWith.
                    result = this.collector.invoke(value, this);
                } catch (Throwable e) {
                    synchronized (this) {
                        this.running = false;
                    }
                    return end(initial, e);
                }
                // running stays true while the collector is suspended, so offers only enqueue
                // until resumeWith restarts the loop.
                if (result == suspended) {
                    return suspended;
                }
            }
        }

        private Object end(boolean initial, Throwable cause) {
            remove(this);
            synchronized (this) {
                // done makes the end happen once, even when cancellation and a collector failure
                // race.
                if (this.done) {
                    return CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                }
                this.done = true;
            }
            // Only the drain started by collect passes initial; there the cause is thrown out of
            // collect, while later loops resume the continuation with the failure.
            if (initial) {
                throw UndispatchedStart.rethrow(cause);
            }
            this.continuation.resumeWith(ResultKt.createFailure(cause));
            return CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        }

        @Override
        public CoroutineContext getContext() {
            return this.continuation.getContext();
        }

        /** The collector took a value after waiting; delivery goes on. */
        @Override
        public void resumeWith(Object result) {
            // A collector that failed after suspending ends the subscriber; a success resumes the
            // delivery loop.
            if (result instanceof Result.Failure) {
                synchronized (this) {
                    this.running = false;
                }
                end(false, ((Result.Failure) result).exception);
                return;
            }
            drain(false);
        }
    }
}
