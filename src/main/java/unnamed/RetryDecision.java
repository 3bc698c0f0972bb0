/*
 * Immutable retry outcome: whether to retry, the delay in milliseconds, and whether to finish
 * without reporting a failure. Shared constants cover the common cases.
 */
package unnamed;

public final class RetryDecision {
   public static final RetryDecision NO_RETRY = new RetryDecision(false, 0L, false);
   public static final RetryDecision RETRY_AFTER_500_MS = new RetryDecision(true, 500L, false);
   public static final RetryDecision COMPLETE_WITHOUT_FAILURE;
   public final boolean shouldRetry;
   public final long delayMillis;
   public final boolean completeWithoutFailure;

   public RetryDecision(boolean shouldRetry, long delayMillis, boolean completeWithoutFailure) {
      this.shouldRetry = shouldRetry;
      this.delayMillis = delayMillis;
      // A decision cannot both retry and complete without failure. For example, checkArgument
      // rejects (true, 0, true).
      if (completeWithoutFailure) {
         ArgumentPreconditions.checkArgument("shouldRetry must be false when completeWithoutFailure is set to true", !shouldRetry);
      }

      this.completeWithoutFailure = completeWithoutFailure;
   }

   static {
      new RetryDecision(true, 100L, false);
      COMPLETE_WITHOUT_FAILURE = new RetryDecision(false, 0L, true);
   }
}
