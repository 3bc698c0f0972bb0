package unnamed;

/**
 * A library marker interface implemented by the merged ReminderCodec singletons.
 */
public interface LibraryMarker {
}
