package unnamed;

import java.util.Map;

/**
 * A library interface implemented by the merged ReminderCodec singletons: the values held for
 * a scope.
 */
public interface ScopedValues {
    Map valuesFor(ValueScope scope);
}
