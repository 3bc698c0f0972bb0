package unnamed;

import java.util.concurrent.Future;

/**
 * A task whose result (an OutputResult) is read with get once it is done.
 */
public interface ListenableTask extends Future {
}
