package unnamed;

import java.lang.reflect.Method;
import java.util.HashMap;

import androidx.lifecycle.OnLifecycleEvent;

/**
 * Cache of lifecycle observer classes: annotationCache tells whether a class has
 * {@link OnLifecycleEvent} methods, callbackCache holds them by event (a CallbackInfo).
 */
public final class ObserverInfoCache {
    public static final ObserverInfoCache instance = new ObserverInfoCache();

    public final HashMap<Class, Boolean> annotationCache = new HashMap<>();
    public final HashMap<Class, CallbackInfo> callbackCache = new HashMap<>();

    /**
     * The annotated methods of klass (its declared methods when methods is null) grouped by event;
     * the class is marked as having some.
     */
    public CallbackInfo createInfo(Class klass, Method[] methods) {
        if (methods == null) {
            methods = klass.getDeclaredMethods();
        }
        CallbackInfo info = new CallbackInfo();
        for (Method method : methods) {
            OnLifecycleEvent annotation = method.getAnnotation(OnLifecycleEvent.class);
            if (annotation == null) {
                continue;
            }
            info.add(annotation.value(), method);
        }
        callbackCache.put(klass, info);
        annotationCache.put(klass, !info.eventToHandlers.isEmpty());
        return info;
    }
}
