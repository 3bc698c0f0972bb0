/*
 * Stores preference values in an insertion-ordered map, with a guard flag that decides whether
 * setPreference may run. Byte arrays are copied on every write and read, and sets are stored as
 * unmodifiable copies, so callers never share the stored objects. Equality and hashing compare
 * values by content, byte arrays included.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class Preferences {

    public final LinkedHashMap entries;
    public final AtomicFlag mutationGuard;

    /**
     * The given map is kept as is, not copied, so later changes to it show through here.
     */
    public Preferences(LinkedHashMap entries, boolean mutable) {
        this.entries = entries;
        this.mutationGuard = new AtomicFlag(mutable);
    }

    public Preferences(boolean mutable) {
        this(new LinkedHashMap(), mutable);
    }

    /**
     * Builds a separate, unmodifiable snapshot in the same key order, at least 16 slots wide, with
     * every byte array cloned.
     */
    public Map asMap() {
        Iterable entrySet = entries.entrySet();
        int capacity = CollectionUtils.mapCapacity(Iterables.collectionSizeOrDefault(entrySet, 10));
        Map map = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        Iterator it = entrySet.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object value = entry.getValue();
            KeyValue pair;
            if (value instanceof byte[]) {
                pair = new KeyValue(entry.getKey(), ((byte[]) value).clone());
            } else {
                pair = new KeyValue(entry.getKey(), entry.getValue());
            }
            map.put(pair.first, pair.second);
        }
        return Collections.unmodifiableMap(map);
    }

    /**
     * Fails through ThrowHelper when the guard's flag is set.
     */
    public void assertMutable() {
        if (mutationGuard.flag.get()) {
            ThrowHelper.fail("Do mutate preferences once returned to DataStore.");
        }
    }

    /**
     * Cloning byte arrays stops callers from altering the stored bytes.
     */
    public Object getPreference(PreferenceKey key) {
        Object value = entries.get(key);
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value;
    }

    /**
     * A null value removes the key; a set is copied and made unmodifiable, a byte array is cloned,
     * and any other value is stored as given.
     */
    public void setPreference(PreferenceKey key, Object value) {
        assertMutable();
        LinkedHashMap map = entries;
        if (value == null) {
            assertMutable();
            map.remove(key);
            return;
        }
        if (value instanceof Set) {
            map.put(key, Collections.unmodifiableSet(ListUtils.toSet((Set) value)));
        } else if (value instanceof byte[]) {
            map.put(key, ((byte[]) value).clone());
        } else {
            map.put(key, value);
        }
    }

    /**
     * Maps of equal size match when each key of the other maps to a non-null equal value here.
     * Byte arrays need Arrays.equals because arrays compare by identity.
     */
    public boolean equals(Object other) {
        if (!(other instanceof Preferences)) {
            return false;
        }
        LinkedHashMap otherMap = ((Preferences) other).entries;
        LinkedHashMap thisMap = entries;
        if (otherMap == thisMap) {
            return true;
        }
        if (otherMap.size() != thisMap.size()) {
            return false;
        }
        Set entrySet = otherMap.entrySet();
        Iterator it = entrySet.iterator();
        if (entrySet.isEmpty()) {
            return true;
        }
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object thisValue = thisMap.get(entry.getKey());
            if (thisValue != null) {
                Object value = entry.getValue();
                if (value instanceof byte[]) {
                    if (thisValue instanceof byte[] && Arrays.equals((byte[]) value, (byte[]) thisValue)) {
                        continue;
                    }
                    return false;
                }
                if (!CollectionUtils.areEqual(value, thisValue)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Sums value hashes only, so insertion order never changes the result; byte arrays hash by
     * content to agree with equals.
     */
    public int hashCode() {
        int hash = 0;
        Iterator it = entries.entrySet().iterator();
        while (it.hasNext()) {
            Object value = ((Map.Entry) it.next()).getValue();
            hash += value instanceof byte[] ? Arrays.hashCode((byte[]) value) : value.hashCode();
        }
        return hash;
    }

    /**
     * Entries appear one per line inside braces.
     */
    public String toString() {
        return SharingStrategies.joinToString(entries.entrySet(), ",\n", "{\n", "\n}", new IndexedLambda(10), 24);
    }
}
