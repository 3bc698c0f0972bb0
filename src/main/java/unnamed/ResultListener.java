package unnamed;

import android.content.Intent;

/**
 * Receives the activity results of the engine's activity.
 */
public interface ResultListener {
    /** true when the result was this listener's. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
