package unnamed;

import java.util.Map;

/**
 * A session that was created: the outputs still to be added later (none for a high-speed session)
 * and the outputs it was built with.
 */
public final class ho implements SessionOutputs {
    public final Map deferred;
    public final gp0 outputs;

    public ho(Map deferred, gp0 outputs) {
        this.deferred = deferred;
        this.outputs = outputs;
    }
}
