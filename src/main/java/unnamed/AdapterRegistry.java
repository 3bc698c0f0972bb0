/*
 * Decides how callbacks reach a lifecycle observer class and caches that decision per class in
 * callbackTypeCache. ensureCallbackTypeAssigned first looks for an adapter class built from the
 * observer's name, then for methods annotated with OnLifecycleEvent, and otherwise recurses into
 * the superclass and interfaces that are themselves observers, merging their adapter constructors
 * into adapterCache. Type 2 means adapterCache holds constructors for the class. Type 1 covers
 * annotated classes, classes without a canonical name, classes with a type 1 observer supertype,
 * and classes no adapter covers. Both static maps are plain HashMaps with no locking.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public abstract class AdapterRegistry {

    /**
     * Maps each inspected class to its cached callback type; a result of 0 is returned but never
     * stored here.
     */
    public static final HashMap callbackTypeCache = new HashMap();
    /**
     * Maps a type 2 class to the list of adapter constructors gathered for it, including those
     * from its observer superclass and interfaces.
     */
    public static final HashMap adapterCache = new HashMap();

    /**
     * Recursion depends on a supertype's call caching its adapter list in adapterCache before the
     * caller reads that list back.
     */
    public static int ensureCallbackTypeAssigned(Class klass) {
        HashMap cache = callbackTypeCache;
        Integer cached = (Integer) cache.get(klass);
        if (cached != null) return cached;
        String observerName = klass.getCanonicalName();
        // Anonymous and local classes have no canonical name, so no adapter name can be built and
        // they go straight to type 1.
        if (observerName == null) {
            cache.put(klass, 1);
            return 1;
        }
        Constructor adapterCtor = null;
        try {
            Package pkg = klass.getPackage();
            String fullName = klass.getCanonicalName();
            String pkgName = pkg != null ? pkg.getName() : "";
            if (pkgName.length() != 0) {
                // Drops the package and its dot, so a.b.Outer.Inner in package a.b becomes
                // Outer.Inner.
                fullName = fullName.substring(pkgName.length() + 1);
            }

            // Dots between nested names become underscores, so Outer.Inner turns into
            // Outer_Inner_LifecycleAdapter, and the package prefix is then put back.
            fullName = KotlinStringOps.replaceAll(fullName, ".", "_");
            fullName = fullName + "_LifecycleAdapter";
            String name = pkgName.length() != 0 ? pkgName + '.' + fullName : fullName;
            Class adapterClass = Class.forName(name);
            // The adapter must declare a constructor that takes exactly the observer class;
            // setAccessible allows a non-public one to be invoked.
            adapterCtor = adapterClass.getDeclaredConstructor(klass);
            if (!adapterCtor.isAccessible()) {
                adapterCtor.setAccessible(true);
            }
        } catch (ClassNotFoundException e) {
            // no generated adapter; fall back to the annotated methods
        } catch (NoSuchMethodException e) {
            // The adapter class exists but has no matching constructor, so the error is logged and
            // 0 is returned without caching, which means the lookup is repeated on every call.
            FailureLogger.logError(e);
            return 0;
        }

        int resultType;
        if (adapterCtor != null) {
            // A single adapter is stored as a one-element constructor list, the same shape used
            // for lists merged from supertypes.
            adapterCache.put(klass, CollectionUtils.singletonListOf(adapterCtor));
            resultType = 2;
        } else {
            ObserverInfoCache infoCache = ObserverInfoCache.instance;
            HashMap infoMap = infoCache.annotationCache;
            Boolean hasAnnotations = (Boolean) infoMap.get(klass);
            boolean annotationsFound;
            // A null entry means the class has not been scanned yet; a found annotation hands the
            // full method array to createInfo, while only the negative result is written here.
            if (hasAnnotations == null) {
                Method[] methods;
                try {
                    methods = klass.getDeclaredMethods();
                } catch (final NoClassDefFoundError e) {
                    // getDeclaredMethods resolves the types in every method signature, so a single
                    // missing type blocks access to all methods; it is rethrown with guidance.
                    throw new IllegalArgumentException(
                            "The observer class has some methods that use newer APIs which are not available in the current OS version. Lifecycles cannot access even other methods so you should make sure that your observer classes only access framework classes that are available in your min API level OR use lifecycle:compiler annotation processor.",
                            e);
                }
                boolean found = false;
                for (Method method : methods) {
                    OnLifecycleEvent annotation = method.getAnnotation(OnLifecycleEvent.class);
                    if (annotation != null) {
                        infoCache.createInfo(klass, methods);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    infoMap.put(klass, Boolean.FALSE);
                }
                annotationsFound = found;
            } else {
                annotationsFound = hasAnnotations;
            }

            if (annotationsFound) {
                resultType = 1;
            } else {
                HashMap adapterMap = adapterCache;
                ArrayList adapters = null;
                Class superClass = klass.getSuperclass();
                boolean extendsLifecycle = superClass != null && LifecycleObserver.class.isAssignableFrom(superClass);
                if (extendsLifecycle) {
                    // If any observer supertype needs type 1, the subclass takes type 1 as well,
                    // because adapters alone cannot cover it.
                    if (ensureCallbackTypeAssigned(superClass) == 1) {
                        cache.put(klass, 1);
                        return 1;
                    }
                    Collection superAdapters = (Collection) adapterMap.get(superClass);
                    if (superAdapters == null) {
                        throw null;
                    }
                    // Copying into a new list keeps the superclass's cached list from being
                    // changed by the interface addAll calls below.
                    adapters = new ArrayList(superAdapters);
                }

                Class[] interfaces = klass.getInterfaces();
                if (interfaces == null) {
                    throw null;
                }

                // Interface adapters are appended after the superclass ones, following the order
                // of getInterfaces.
                for (Class iface : interfaces) {
                    if (iface != null && LifecycleObserver.class.isAssignableFrom(iface)) {
                        if (ensureCallbackTypeAssigned(iface) == 1) {
                            cache.put(klass, 1);
                            return 1;
                        }
                        if (adapters == null) {
                            adapters = new ArrayList();
                        }
                        Collection ifaceAdapters = (Collection) adapterMap.get(iface);
                        if (ifaceAdapters == null) {
                            throw null;
                        }
                        adapters.addAll(ifaceAdapters);
                    }
                }

                // A null list means no observer supertype contributed adapters, so the class falls
                // back to type 1.
                if (adapters != null) {
                    adapterMap.put(klass, adapters);
                    resultType = 2;
                } else {
                    resultType = 1;
                }
            }
        }

        cache.put(klass, resultType);
        return resultType;
    }

    /**
     * Any reflective failure, including an exception thrown inside the constructor
     * (InvocationTargetException), is rethrown as an unchecked RuntimeException.
     */
    public static void instantiate(Constructor ctor, LifecycleObserver observer) {
        try {
            ctor.newInstance(observer).getClass();
            // every created adapter is rejected
            throw new ClassCastException();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
}
