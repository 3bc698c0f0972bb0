/*
 * Continuation for a suspending FailureHookRunner.run call, keeping its resumed result, an
 * exception and a step label.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class CoroutineStateMachine extends BaseContinuation {
   public Throwable exception;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the sign bit of label, then re-enters run with this object as the continuation.
      this.label |= Integer.MIN_VALUE;
      return FailureHookRunner.run(null, null, null, this);
   }

   public CoroutineStateMachine(Continuation continuation) {
      super(continuation);
   }
}
