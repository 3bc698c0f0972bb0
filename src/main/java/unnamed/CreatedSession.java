package unnamed;

import java.util.Map;

/**
 * A session that was created: the outputs still to be added later (none for a high-speed session)
 * and the outputs it was built with.
 */
public final class CreatedSession implements SessionOutputs {
    public final Map deferred;
    public final SessionSurfaces outputs;

    public CreatedSession(Map deferred, SessionSurfaces outputs) {
        this.deferred = deferred;
        this.outputs = outputs;
    }
}
