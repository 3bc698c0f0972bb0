/*
 * Holds the platform NotificationManager, fetched once from the given Context when the object is
 * constructed.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The app's notification manager.
 */
public final class NotificationAccess {
    public final NotificationManager manager;

    public NotificationAccess(Context context) {
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
