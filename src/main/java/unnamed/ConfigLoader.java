package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

/**
 * Reads a value with reader, trying again after retryDelayMillis while attempts remain.
 */
public final class ConfigLoader {
    public final Function0 reader;
    public final int attempts;
    public final long retryDelayMillis;

    public ConfigLoader(Function0 reader, int attempts, long retryDelayMillis) {
        this.reader = reader;
        this.attempts = attempts;
        this.retryDelayMillis = retryDelayMillis;
    }

    /**
     * Returns what the reader gives. A failure is followed by a suspended wait and a new attempt;
     * the frame's state counts the attempts made. The last failure is thrown.
     */
    public static Object load(ConfigLoader loader, Continuation completion) {
        SuspendContinuation frame;
        if (completion instanceof SuspendContinuation && (((SuspendContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (SuspendContinuation) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new SuspendContinuation(loader, (BaseContinuation) completion);
        }
        if (BaseContinuation.step(frame.label, frame.result) == 0) {
            frame.state = 0;
        }
        while (true) {
            try {
                return frame.owner.reader.invoke();
            } catch (RuntimeException e) {
                frame.state++;
                if (frame.state >= frame.owner.attempts) {
                    throw e;
                }
            }
            frame.label = 1;
            if (Flows.timedCall(null, frame.owner.retryDelayMillis, frame) == CoroutineIntrinsics.getCOROUTINE_SUSPENDED()) {
                return CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            }
        }
    }
}
