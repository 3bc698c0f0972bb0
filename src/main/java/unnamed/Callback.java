/*
 * Declares one callback that processes a CompleterFuture and returns any object.
 */
package unnamed;

public interface Callback {
   Object process(CompleterFuture completer);
}
