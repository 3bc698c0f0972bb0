/*
 * Builds the PendingIntent a notification tap uses to open MainActivity, carrying the requested
 * action in the LAUNCH_ACTION extra.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import pro.dorsavo.dorsavo_app.MainActivity;

/**
 * Нажатие на уведомление: открывает приложение с действием запуска (LAUNCH_ACTION).
 */
public final class ContentIntents {
    private ContentIntents() {
    }

    public static PendingIntent openActivity(Context context, String action, int requestCode) {
        // NEW_TASK allows starting from a non-activity context; SINGLE_TOP hands the intent to a
        // MainActivity already on top instead of stacking another.
        Intent intent = new Intent(context, MainActivity.class)
                .putExtra("pro.dorsavo.dorsavo_app.extra.LAUNCH_ACTION", action)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // UPDATE_CURRENT overwrites the extras of an existing PendingIntent with the same
        // requestCode, so different actions need different codes.
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
