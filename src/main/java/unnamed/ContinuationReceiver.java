package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * A function of one argument, such as a channel's handler for an element that was never
 * delivered.
 */
public interface ContinuationReceiver extends Function1 {
}
