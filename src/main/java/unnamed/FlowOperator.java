package unnamed;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Holds values in their send order and replays them to its downstream emitter.
 */
public final class FlowOperator {
    public final Emitter downstream;
    private final List<PendingSend> sends = new ArrayList<>();

    public FlowOperator(Emitter downstream, List values) {
        this.downstream = downstream;
        for (Object value : values) {
            sends.add(new PendingSend(sends.size(), value));
        }
    }

    private PendingSend sendAt(long index) {
        return index < sends.size() ? sends.get((int) index) : null;
    }

    /**
     * Emits the sends from offset on, one by one; a suspended emit resumes here with the frame,
     * which holds the offset and the send in flight. Unit when no send is left.
     */
    public final Object collect(long offset, Continuation completion) {
        ContinuationWrapper frame;
        if (completion instanceof ContinuationWrapper && (((ContinuationWrapper) completion).state & Integer.MIN_VALUE) != 0) {
            frame = (ContinuationWrapper) completion;
            frame.state -= Integer.MIN_VALUE;
        } else {
            frame = new ContinuationWrapper(this, (BaseContinuation) completion);
        }
        if (BaseContinuation.step(frame.state, frame.result) == 0) {
            frame.offset = offset;
        } else {
            frame.offset = frame.pendingSend.index + 1;
        }
        while (true) {
            PendingSend send = sendAt(frame.offset);
            if (send == null) {
                return Unit.INSTANCE;
            }
            frame.pendingSend = send;
            frame.state = 1;
            if (downstream.emit(send.value, frame) == CoroutineIntrinsics.getCOROUTINE_SUSPENDED()) {
                return CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            }
            frame.offset = send.index + 1;
        }
    }
}
