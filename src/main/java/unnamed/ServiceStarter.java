/*
 * Starts a service through Context.startForegroundService, which needs API 26 or higher, and
 * returns the component it reports.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Запуск сервиса на переднем плане (API 26+).
 */
public final class ServiceStarter {
    private ServiceStarter() {
    }

    public static ComponentName startForeground(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }
}
