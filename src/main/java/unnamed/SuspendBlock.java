package unnamed;

/**
 * Suspend block (kind 8) started for a TelemetryState: runs the state's work.
 */
public final class SuspendBlock implements SuspendFunction {
    public final TelemetryState state;
    public final Object continuation;
    public final int kind;

    public SuspendBlock(TelemetryState state, Object continuation, int kind) {
        this.state = state;
        this.continuation = continuation;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return this.state.run();
    }
}
