package unnamed;

/**
 * A library listener interface implemented by the merged ReminderCodec singletons.
 */
public interface HandlerCallbacks {
    void h();

    void j(ListenerHandler handler);

    void l(int index, ListenerHandler handler, ListenerChannel channel);
}
