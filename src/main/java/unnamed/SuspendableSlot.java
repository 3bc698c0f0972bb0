/*
 * Holds one waiter slot in an atomic state: null when free, PENDING once allocated, and a parked
 * continuation while a coroutine waits. allocate succeeds only on a free slot, free resets the
 * state to null, and awaitPending suspends only while the state still reads PENDING.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SuspendableSlot
extends Slot {
    public final AtomicReference state = new AtomicReference<>(null);

    @Override
    public final boolean allocate(Owner owner) {
        Acquirer acquirer = (Acquirer) owner;
        if (state.get() != null) {
            return false;
        }
        state.set(SlotMarkers.PENDING);
        return true;
    }

    @Override
    public final Continuation[] free(Owner owner) {
        Acquirer acquirer = (Acquirer) owner;
        this.state.set(null);
        return StringUtils.EMPTY_ARRAY;
    }

    public final Object awaitPending(Continuation waiter) {
        PendingContinuation task = new PendingContinuation(1, CoroutineIntrinsics.intercepted(waiter));
        task.initCancellability();
        NamedSymbol pending = SlotMarkers.PENDING;
        while (true) {
            // Swapping PENDING for the task parks the coroutine. If the swap fails but the state
            // still reads PENDING, the loop simply tries again.
            if (state.compareAndSet(pending, task)) {
                break;
            }
            // Already signalled: resume right away.
            if (state.get() != pending) {
                task.resumeWith(Unit.INSTANCE);
                break;
            }
        }
        Object result = task.getResult();
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        // COROUTINE_SUSPENDED goes back to the caller when the coroutine was parked. Otherwise the
        // wait finished at once and Unit is returned.
        if (result == CoroutineIntrinsics.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
