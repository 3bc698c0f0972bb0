/*
 * Singleton empty map built on AbstractMap. With an empty entry set, AbstractMap's inherited
 * lookups and size all behave as for no entries.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * The one shared empty map. Any empty map equals it; putting into it throws.
 */
public final class EmptyMapValue extends AbstractMap implements Serializable {
    public static final EmptyMapValue INSTANCE = new EmptyMapValue();

    @Override
    public final Set entrySet() {
        return Collections.emptySet();
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof Map) && ((Map) obj).isEmpty();
    }

    @Override
    public final int hashCode() {
        // 0 follows Map's hash rule, the sum of entry hashes, for no entries. This keeps equals
        // and hashCode consistent with other empty maps.
        return 0;
    }

    @Override
    public final String toString() {
        return "{}";
    }

    private Object readResolve() {
        return INSTANCE;
    }
}
