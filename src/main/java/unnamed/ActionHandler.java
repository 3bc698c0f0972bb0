package unnamed;

import kotlin.jvm.functions.Function3;

/**
 * A function of three arguments; as a cancellation handler it gets (cause, value, context).
 */
public interface ActionHandler extends Function3 {
}
