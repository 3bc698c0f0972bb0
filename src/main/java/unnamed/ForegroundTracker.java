package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Виден ли экран приложения: считает запущенные (started) активити процесса. Регистрируется
 * в Application при подключении UpdateInstallerPlugin; когда первая активити становится видна,
 * выполняются задачи {@link #scheduler}.
 */
public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public static final ForegroundTracker instance = new ForegroundTracker();

    public final Scheduler scheduler = new Scheduler(this);
    private int started;
    private Application registered;

    private ForegroundTracker() {
    }

    /** Подписывается на активити приложения (один раз на Application). */
    public synchronized void register(Application application) {
        if (registered != application) {
            registered = application;
            started = 0;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /** Есть ли видимая активити. */
    public synchronized boolean isSatisfied() {
        return started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean first;
        synchronized (this) {
            first = started++ == 0;
        }
        if (first) {
            scheduler.dispatchQueue();
        }
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (started > 0) {
            started--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
