package unnamed;

import kotlin.jvm.functions.Function2;

/**
 * A function of two arguments: a suspend block (receiver, continuation) or a fold operation
 * (accumulator, element).
 */
public interface SuspendFunction extends Function2 {
}
