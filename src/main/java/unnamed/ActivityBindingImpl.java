package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The engine's activity binding: the attached activity and the plugins waiting for its
 * activity results.
 */
public final class ActivityBindingImpl implements ActivityBinding {
    public final Activity activity;
    public final HashSet<ResultListener> resultListeners = new HashSet<>();

    public ActivityBindingImpl(Activity activity) {
        this.activity = activity;
    }

    /** Hands an activity result to each listener; true when one of them took it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        // A copy, so a listener may remove itself while the result is delivered.
        for (ResultListener listener : new ArrayList<>(resultListeners)) {
            handled = listener.onActivityResult(requestCode, resultCode, data) || handled;
        }
        return handled;
    }
}
