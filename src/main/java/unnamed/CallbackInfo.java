/*
 * Collects, per lifecycle event, the observer methods that handle it and calls them by reflection.
 * add stores each method once per event and makes it accessible first; invokeCallbacks walks a
 * handler list from its end and passes nothing, the owner, or owner and event, by each method's
 * parameter count.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The lifecycle handlers of one observer class, by event.
 */
public final class CallbackInfo {
    /** Lifecycle.Event to the List of its handler methods. */
    public final HashMap eventToHandlers = new HashMap();

    public final void add(Lifecycle.Event event, Method method) {
        List handlers = (List) eventToHandlers.get(event);
        if (handlers == null) {
            handlers = new ArrayList();
            eventToHandlers.put(event, handlers);
        }
        // contains compares with Method.equals, so adding the same method twice for one event
        // leaves one entry.
        if (!handlers.contains(method)) {
            method.setAccessible(true);
            handlers.add(method);
        }
    }

    /** Calls each handler (null: none) on target, last added first. */
    public static void invokeCallbacks(List handlers, LifecycleOwner owner, Lifecycle.Event event, Object target) {
        if (handlers == null) {
            return;
        }
        for (int i = handlers.size() - 1; i >= 0; i--) {
            Method method = (Method) handlers.get(i);
            try {
                // For example, a method with one parameter gets the owner, and one with two gets
                // owner and event.
                switch (method.getParameterCount()) {
                    case 0:
                        method.invoke(target);
                        break;
                    case 1:
                        method.invoke(target, owner);
                        break;
                    default:
                        method.invoke(target, owner, event);
                        break;
                }
            } catch (InvocationTargetException e) {
                // The handler's own exception becomes the cause, unwrapped from the reflection
                // wrapper.
                throw new RuntimeException("Failed to call observer method", e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
