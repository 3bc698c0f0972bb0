/*
 * Two-argument callback that also receives a Continuation and returns an Object.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface SuspendCallback {
    Object invoke(Object value, Continuation continuation);
}
