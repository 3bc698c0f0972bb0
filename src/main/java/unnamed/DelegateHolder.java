/*
 * Holds one Delegate as a Signals implementation; a null delegate fails at construction.
 */
package unnamed;

public final class DelegateHolder implements Signals {
   public final Delegate delegate;

   public DelegateHolder(Delegate delegate) {
      delegate.getClass();
      this.delegate = delegate;
   }
}
