package unnamed;

/**
 * A library interface implemented by the merged ReminderCodec singletons: a yes/no query.
 */
public interface YesNoQuery {
    boolean ask();
}
