package unnamed;

import kotlin.Result;

public final class ResultHolder {
    public final Object value;
    public final Object successValue;
    public final Throwable exception;
    public final boolean isFailure;

    public ResultHolder(Object obj) {
        value = obj;
        // successValue is null on failure and exception is null on success.
        successValue = Result.isFailure_impl(obj) ? null : obj;
        exception = Result.exceptionOrNull_impl(obj);
        Result.isSuccess_impl(obj);
        isFailure = Result.isFailure_impl(obj);
    }

    /**
     * continuation must be a ContinuationReceiver or a ClassCastException is thrown.
     */
    public static final void resumeWithException(Throwable exception, Object continuation) {
        ((ContinuationReceiver) continuation).invoke(Result.box_impl(Result.constructor_impl(new Result.Failure(exception))));
    }

    public static final void resumeWith(Object value, Object continuation) {
        ((ContinuationReceiver) continuation).invoke(Result.box_impl(Result.constructor_impl(value)));
    }
}
