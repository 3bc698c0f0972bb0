package unnamed;

/**
 * An event whose work runs in its own coroutine on the sink's scope.
 */
public abstract class TelemetryState implements Event {
    /** The event's work. */
    public abstract Object run();
}
