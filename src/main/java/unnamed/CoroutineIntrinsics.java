package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

/**
 * Java entry to the kotlin coroutine intrinsics: the COROUTINE_SUSPENDED marker, interception
 * and the start of a suspend block.
 */
public final class CoroutineIntrinsics {
    private CoroutineIntrinsics() {
    }

    /** The value a suspend function returns when it has suspended. */
    public static Object getCOROUTINE_SUSPENDED() {
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }

    /** The continuation wrapped by the dispatcher of its context, or itself when there is none. */
    public static Continuation intercepted(Continuation continuation) {
        return IntrinsicsKt.intercepted(continuation);
    }

    /** A continuation that runs block with receiver when it is resumed with Unit. */
    public static Continuation createCoroutineUnintercepted(Function2 block, Object receiver, Continuation completion) {
        return IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion);
    }

    /** Calls block with receiver through a fresh frame on completion, for blocks that are no frame. */
    public static Object wrapWithContinuationImpl(Function2 block, Object receiver, Continuation completion) {
        return IntrinsicsKt.wrapWithContinuationImpl(block, receiver, completion);
    }
}
