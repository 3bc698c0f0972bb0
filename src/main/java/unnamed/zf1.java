package unnamed;

/**
 * A library listener interface implemented by the merged ReminderCodec singletons.
 */
public interface zf1 {
    void h();

    void j(lx handler);

    void l(int index, lx handler, di channel);
}
