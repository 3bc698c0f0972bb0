package unnamed;

import kotlin.Unit;

/**
 * One value to hand to an emitter.
 */
public final class Operation {
    public final Emitter emitter;
    public final Object value;

    public Operation(Emitter emitter, Object value) {
        this.emitter = emitter;
        this.value = value;
    }

    /**
     * Emits the value to the emitter, suspending while the emitter does; Unit once it is taken.
     * A resumed call comes back with its frame (label sign bit set) and finishes there.
     */
    public static Object execute(Operation operation, BaseContinuation completion) {
        ResumableCoroutine frame;
        if (completion instanceof ResumableCoroutine && (((ResumableCoroutine) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (ResumableCoroutine) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new ResumableCoroutine(operation, completion);
        }
        Object suspended = CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        if (BaseContinuation.step(frame.label, frame.result) == 0) {
            frame.emitter = operation.emitter;
            frame.label = 1;
            if (frame.emitter.emit(operation.value, frame) == suspended) {
                return suspended;
            }
        }
        return Unit.INSTANCE;
    }
}
