/*
 * Collects notification settings in public fields, then build() copies them onto a platform
 * Notification.Builder and returns the result. The notification field only holds the icon, the
 * time and the flags that setFlag ORs in. Its ongoing and only-alert-once bits become builder
 * calls, and all of its flags are then merged into the built notification. Actions are added in
 * list order.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;

/**
 * Построитель уведомления с открытыми полями: значения собираются в поля и переносятся в
 * Notification.Builder в build(). notification держит иконку, время и флаги.
 */
public final class NotificationBuilder {
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public boolean silent;
    public int priority;
    public String category;
    public int visibility;
    public Notification publicVersion;
    public PendingIntent contentIntent;
    public final ArrayList<NotificationAction> actions = new ArrayList<>();
    public int color;
    public boolean showWhen = true;
    public boolean usesChronometer;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        // The timestamp defaults to construction time unless notification.when is overwritten
        // before build().
        this.notification.when = System.currentTimeMillis();
    }

    /** Текст, обрезанный до 5120 символов. */
    public static CharSequence limitLength(CharSequence text) {
        if (text == null) {
            return null;
        }
        // Longer texts are cut, so a 6000-char text keeps chars 0 to 5119; texts of 5120 chars or
        // fewer are returned as given.
        return text.length() > MAX_CHARSEQUENCE_LENGTH ? text.subSequence(0, MAX_CHARSEQUENCE_LENGTH) : text;
    }

    public void setFlag(int flag) {
        this.notification.flags |= flag;
    }

    @SuppressWarnings("deprecation")
    public Notification build() {
        // Channels exist only from API 26, so older releases get the channel-less builder and
        // channelId is ignored.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId)
                : new Notification.Builder(context);
        builder.setSmallIcon(notification.icon)
                .setWhen(notification.when)
                .setShowWhen(showWhen)
                .setUsesChronometer(usesChronometer)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setPriority(priority)
                .setCategory(category)
                .setVisibility(visibility)
                .setPublicVersion(publicVersion)
                .setColor(color);
        // Silent mode clears sound, vibration and defaults; otherwise the builder's own defaults
        // stay.
        if (silent) {
            builder.setSound(null).setVibrate(null).setDefaults(0);
        }
        for (NotificationAction action : actions) {
            // Actions get no icon; only their title and intent are used.
            builder.addAction(new Notification.Action.Builder(null, action.title, action.intent).build());
        }
        Notification built = builder.build();
        // Flags set through setFlag that no builder call covers are kept by ORing them onto the
        // result.
        built.flags |= notification.flags;
        return built;
    }
}
