/*
 * Reads the nested Intent stored under Intent.EXTRA_INTENT with the class-checked
 * getParcelableExtra overload added in API 33.
 */
package unnamed;

import android.content.Intent;

/**
 * Типизированное чтение Intent.EXTRA_INTENT (API 33+).
 */
public final class IntentExtras {
    private IntentExtras() {
    }

    public static Object getIntentExtra(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }
}
