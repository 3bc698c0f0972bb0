package unnamed;

import java.util.concurrent.CancellationException;

/**
 * Thrown by a collector to stop the flow early; owner is the collector that threw it.
 */
public final class FlowAbort extends CancellationException {
    public final transient Object owner;

    public FlowAbort(Object owner) {
        super("Flow was aborted, no more elements needed");
        this.owner = owner;
    }
}
