package pro.dorsavo.dorsavo_app;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import unnamed.ExpiryNotifications;
import unnamed.UriParser;

/**
 * Прозрачная активити кнопки «Продлить» из уведомлений: открывает ссылку продления и убирает
 * уведомление, из которого её вызвали.
 */
public final class ReminderRenewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The url is checked again here: the activity only opens schemes the app allows.
        Uri uri = UriParser.parse(intent.getStringExtra("pro.dorsavo.dorsavo_app.extra.RENEW_URL"));
        // Expiry reminders pass their id; other notifications pass their tag and id.
        String reminderId = intent.getStringExtra("pro.dorsavo.dorsavo_app.extra.REMINDER_ID");
        if (reminderId != null) {
            ExpiryNotifications.cancel(this, reminderId);
        }
        String tag = intent.getStringExtra("pro.dorsavo.dorsavo_app.extra.CANCEL_TAG");
        if (tag != null) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.cancel(tag, intent.getIntExtra("pro.dorsavo.dorsavo_app.extra.CANCEL_ID", 0));
            }
        }
        if (uri != null) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri)
                        .addCategory(Intent.CATEGORY_BROWSABLE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                Log.w("DorsavoRenew", "нет приложения для ссылки продления", e);
            }
        }
        finish();
    }
}
