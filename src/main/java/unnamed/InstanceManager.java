package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Host objects under the ids Dart knows them by.
 */
public final class InstanceManager {
    private final Map<Long, Object> instances = new HashMap<>();

    public synchronized void addInstance(long identifier, Object instance) {
        this.instances.put(identifier, instance);
    }

    public synchronized Object getInstance(long identifier) {
        return this.instances.get(identifier);
    }
}
