/*
 * Splits a kotlin Result value into a success value, an exception and a failure flag. It also
 * resumes a ContinuationReceiver with either a wrapped failure or a raw value.
 */
package unnamed;

import kotlin.Result;

public final class ResultHolder {
    public final Object value;
    public final Object successValue;
    public final Throwable exception;
    public final boolean isFailure;

    public ResultHolder(Object result) {
        value = result;
        successValue = result instanceof Result.Failure ? null : result;
        exception = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        isFailure = result instanceof Result.Failure;
    }

    /**
     * The Throwable is wrapped in Result.Failure so the receiver can tell it apart from a success
     * value.
     */
    public static final void resumeWithException(Throwable exception, Object continuation) {
        ((ContinuationReceiver) continuation).invoke(new Result.Failure(exception));
    }

    public static final void resumeWith(Object value, Object continuation) {
        ((ContinuationReceiver) continuation).invoke(value);
    }
}
