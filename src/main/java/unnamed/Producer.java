package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * A task with no argument; invoke runs it and returns its result.
 */
public interface Producer extends Function0 {
    @Override
    Object invoke();
}
