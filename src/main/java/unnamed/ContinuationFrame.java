package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

/**
 * A stack frame that passes its result on to a continuation: the frame of that continuation is
 * its caller, and it shows no stack trace element of its own.
 */
public interface ContinuationFrame extends CoroutineStackFrame {
    /** The continuation the result is passed on to. */
    Continuation getCallerContinuation();

    @Override
    default CoroutineStackFrame getCallerFrame() {
        Continuation continuation = getCallerContinuation();
        return continuation instanceof CoroutineStackFrame ? (CoroutineStackFrame) continuation : null;
    }

    @Override
    default StackTraceElement getStackTraceElement() {
        return null;
    }
}
