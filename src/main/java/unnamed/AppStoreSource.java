package unnamed;

import android.content.Context;

/**
 * Source of the AppStore: the application context.
 */
public final class AppStoreSource {
    private AppStoreSource() {
    }

    public static Object resolve(Context context) {
        return context.getApplicationContext();
    }
}
