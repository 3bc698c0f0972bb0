/*
 * Sends an event to every registered listener, running each delivery as a task on the executor
 * stored as that listener's map value.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public final class EventDispatcher implements EventListener {

    public final ListenerRegistry registry;

    public EventDispatcher(ListenerRegistry registry) {
        this.registry = registry;
    }

    @Override
    public final void onEvent(Object o) {
        ObservableResult event = (ObservableResult) o;
        HashMap snapshot;
        // Copying under the registry lock allows listeners to change during delivery, and keeps
        // executor calls outside the lock.
        synchronized (registry.listeners) {
            snapshot = new HashMap(registry.listeners);
        }

        for (Map.Entry entry : (Set<Map.Entry>) snapshot.entrySet()) {
            Executor executor = (Executor) entry.getValue();
            executor.execute(new TaskRunner(15, entry, event));

        }
    }

}
