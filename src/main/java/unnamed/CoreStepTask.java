package unnamed;

import java.io.IOException;

public interface CoreStepTask {
    /**
     * Runs the task, keeping the step it has reached in the holder; it may fail with IOException.
     */
    Object run(StringHolder step) throws IOException;
}
