/*
 * Forwards start and stop of one activity to a VisibilityListener as shown or hidden, using the
 * application's lifecycle callbacks. The constructor registers the tracker, so callbacks for every
 * activity of the application arrive here and are filtered by identity. Clearing active silences
 * forwarding while the callbacks keep arriving.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Watches one activity's start and stop through the application's lifecycle callbacks and tells
 * the listener; active is cleared when the owner lets go of the tracker.
 */
public final class VisibilityTracker implements Application.ActivityLifecycleCallbacks {
    public final Activity activity;
    public final VisibilityListener listener;
    public boolean active;

    public VisibilityTracker(Activity activity, VisibilityListener listener) {
        this.activity = activity;
        this.listener = listener;
        // active starts true; the owner clears it to stop forwarding.
        this.active = true;
        // Registering on the application delivers callbacks for all of its activities, which is
        // why both handlers compare against the tracked one.
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity a) {
        // Identity comparison, so other activities are ignored, including another instance of the
        // same class.
        if (active && a == activity) {
            listener.onVisibilityChanged(true);
        }
    }

    @Override
    public void onActivityStopped(Activity a) {
        if (active && a == activity) {
            listener.onVisibilityChanged(false);
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity a) {
    }
}
