package unnamed;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The block of a blocking send (kind 4): sends element on channel, waiting for room, and gives
 * the outcome as a ChannelResultBox; a failed send gives a Suspended with its cause.
 */
public final class ChannelSendLambda implements SuspendFunction {
    public final SendChannel channel;
    public final Object element;
    public final Continuation completion;
    public final int kind;

    public ChannelSendLambda(SendChannel channel, Object element, Continuation completion, int kind) {
        this.channel = channel;
        this.element = element;
        this.completion = completion;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        final Continuation outer = (Continuation) continuation;
        Object sent;
        try {
            sent = this.channel.send(this.element, new CallerContextContinuation(outer) {
                // The send waited: its outcome arrives here.
                @Override
                public void resumeWith(Object outcome) {
                    outer.resumeWith(box(outcome));
                }
            });
        } catch (Throwable e) {
            return new ChannelResultBox(new Suspended(e));
        }
        if (sent == CoroutineIntrinsics.getCOROUTINE_SUSPENDED()) {
            return sent;
        }
        return box(sent);
    }

    static ChannelResultBox box(Object outcome) {
        if (outcome instanceof Result.Failure) {
            return new ChannelResultBox(new Suspended(((Result.Failure) outcome).exception));
        }
        return new ChannelResultBox(Unit.INSTANCE);
    }
}
