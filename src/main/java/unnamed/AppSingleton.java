/*
 * Lazily builds one shared instance, which owns a ServiceStore, using double-checked locking on
 * the class object.
 */
package unnamed;

public final class AppSingleton extends BaseService {
    public static volatile AppSingleton instance;
    public final ServiceStore store = new ServiceStore();


    public static AppSingleton getInstance() {
        AppSingleton appSingleton = instance;
        if (appSingleton != null) {
            return appSingleton;
        }
        synchronized (AppSingleton.class) {
            // This is rechecked under the lock so that two first callers racing here still create
            // only one instance.
            if (instance == null) {
                instance = new AppSingleton();
            }
        }
        return instance;
    }
}
