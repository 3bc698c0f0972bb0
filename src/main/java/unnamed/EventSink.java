package unnamed;

/**
 * Receiver of event values, with the scope that event work runs in.
 */
public abstract class EventSink {
    public final CoroutineScope scope;

    public EventSink(CoroutineScope scope) {
        this.scope = scope;
    }

    public abstract void emit(Object value);
}
