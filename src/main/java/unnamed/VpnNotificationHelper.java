/*
 * The constructor resolves icon, accent color, label and three PendingIntents once, and on API 26+
 * removes a channel through ApiCompat. buildNotification is then called for each update with
 * state, speeds and optional chronometer base; it re-registers the channel only when the
 * configured name changes, picks body text by state, and assembles a quiet ongoing notification
 * with a lock-screen public version and a stop action. hasVpnNotification is static and only
 * queries the system for an active notification with NOTIFICATION_ID.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.github.callanix.flutter_v2ray.v2ray.services.CoreVpnService;

/**
 * Builds the foreground VPN notification and keeps its channel up to date.
 */
public final class VpnNotificationHelper {

    /**
     * Only hasVpnNotification reads this id, matching active notifications against it.
     */
    private static final int NOTIFICATION_ID = 1447;
    /**
     * Action of the start intent built in the constructor.
     */
    private static final String ACTION_START_VPN = "com.github.callanix.flutter_v2ray.action.START";

    public final CoreVpnService service;
    public final NotificationManager notificationManager;
    public final int iconResId;
    /**
     * Null when the app has no notification_accent color resource; buildNotification then leaves
     * the builder's color unset.
     */
    public final Integer accentColor;
    public final CharSequence appLabel;
    public final PendingIntent contentIntent;
    public final PendingIntent stopIntent;
    public final PendingIntent startIntent;
    /**
     * Starts null, so the first buildNotification on API 26+ always registers a channel;
     * afterwards holds the last name passed to createNotificationChannel.
     */
    public String lastChannelName;
    public boolean channelCreated;

    public VpnNotificationHelper(CoreVpnService service) {
        this.service = service;
        this.notificationManager =
                (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        String pkg = service.getPackageName();

        // getIdentifier returns 0 when no drawable named ic_tile exists, so the application's own
        // icon is used instead.
        int tileIcon = service.getResources().getIdentifier("ic_tile", "drawable", pkg);
        this.iconResId = (tileIcon != 0) ? tileIcon : service.getApplicationInfo().icon;

        int accentRes = service.getResources().getIdentifier("notification_accent", "color", pkg);
        this.accentColor = (accentRes != 0) ? service.getColor(accentRes) : null;

        this.appLabel = service.getApplicationInfo().loadLabel(service.getPackageManager());

        // Prefer the launcher activity's component; if the package has no launch intent or it has
        // no component, fall back to a package-only Intent.
        Intent launch = new Intent();
        Intent launchIntent = service.getPackageManager().getLaunchIntentForPackage(pkg);
        ComponentName component = (launchIntent != null) ? launchIntent.getComponent() : null;

        if (component != null) {
            launch.setComponent(component);
        } else {
            launch.setPackage(pkg);
        }

        // NEW_TASK is needed to start an activity from a service context; SINGLE_TOP reuses the
        // activity if it is already on top instead of stacking another.
        launch.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
        );

        // Request codes 1, 2 and 3 differ so these PendingIntents never match each other;
        // FLAG_UPDATE_CURRENT refreshes extras of an existing match and FLAG_IMMUTABLE keeps
        // senders from altering the intent.
        contentIntent =
                PendingIntent.getActivity(
                        service,
                        1,
                        launch,
                        PendingIntent.FLAG_UPDATE_CURRENT
                                | PendingIntent.FLAG_IMMUTABLE
                );

        // Sent back to CoreVpnService with the STOP action and a reason extra when the
        // notification's stop button is tapped.
        Intent disconnectIntent =
                new Intent(service, CoreVpnService.class)
                        .setAction("com.github.callanix.flutter_v2ray.action.STOP")
                        .putExtra(
                                "reason",
                                "user_notification"
                        );

        stopIntent =
                PendingIntent.getService(
                        service,
                        2,
                        disconnectIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                                | PendingIntent.FLAG_IMMUTABLE
                );

        Intent startIntentValue =
                new Intent(service, CoreVpnService.class)
                        .setAction(ACTION_START_VPN);

        // On API 26+ the intent is wrapped by ApiCompat.foregroundServiceIntent; older versions
        // use getService with request code 3.
        startIntent =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? ApiCompat.foregroundServiceIntent(service, startIntentValue)
                        : PendingIntent.getService(
                        service,
                        3,
                        startIntentValue,
                        PendingIntent.FLAG_UPDATE_CURRENT
                                | PendingIntent.FLAG_IMMUTABLE
                );

        // Any RuntimeException from removing the channel is swallowed so construction still
        // completes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            try {
                ApiCompat.removeChannel(notificationManager);
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Returns false when there is no NotificationManager, when no active notification has
     * NOTIFICATION_ID, or when the query throws a RuntimeException, which is logged as a warning.
     */
    public static boolean hasVpnNotification(Context context) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager == null) return false;

        try {
            StatusBarNotification[] actives = manager.getActiveNotifications();

            for (StatusBarNotification statusBarNotification : actives) {
                if (statusBarNotification.getId() == NOTIFICATION_ID) {
                    return true;
                }
            }
        } catch (RuntimeException error) {
            Log.w("DorsavoCore", "active notifications: " + error.getMessage());
        }

        return false;
    }

    /**
     * A null config is replaced by one built from null. speedDown and speedUp are only formatted
     * in the connected state, and chronometerBaseMs only matters there too.
     */
    public final Notification buildNotification(NotificationConfig config, String remark, String vpnState, long speedDown, long speedUp, Long chronometerBaseMs, String overrideText) {
        if (config == null) {
            config = new NotificationConfig(null);
        }
        String idleText = (String) config.notificationTextIdle;
        String connectedText = (String) config.notificationTextConnected;
        String channelName = (String) config.notificationChannel;

        // A null or empty channel name falls back to a fixed default. Two calls with the same name
        // register the channel once; a changed name calls createNotificationChannel again with the
        // new name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            String nameForChannel =
                    channelName != null && !channelName.isEmpty()
                            ? channelName
                            : "Статус VPN";

            // Recreate the channel only when its display name changed
            if (!nameForChannel.equals(lastChannelName)) {
                NotificationChannel channel = ApiCompat.createChannel(nameForChannel);

                // Badge, lights, vibration and sound are all turned off before
                // createNotificationChannel, which registers the channel with these settings.
                ChannelCompat.disableBadge(channel);
                ChannelCompat.disableLights(channel);
                ChannelCompat.disableVibration(channel);
                ChannelCompat.disableSound(channel);

                notificationManager.createNotificationChannel(channel);
                // Recorded only after creation succeeds, so a throw leaves the next call to try
                // again.
                lastChannelName = nameForChannel;
            }
        }

        // appLabel alone when remark is null or empty, otherwise appLabel followed by remark.
        String title =
                (remark != null && !remark.isEmpty())
                        ? appLabel + "" + remark
                        : appLabel.toString();

        // Only the exact string "connected" counts; a null vpnState falls through to the idle
        // text.
        boolean connected = "connected".equals(vpnState);

        String body;

        // overrideText wins over every state, even when empty, since only null is checked;
        // connected shows connectedText with the upload rate then the download rate; "verifying"
        // and "disconnecting" have their own text; every other state uses idleText.
        if (overrideText != null) {
            body = overrideText;
        } else if (connected) {
            body =
                    connectedText
                            + ""
                            + CommonUtils.formatBytesPerSecond(speedUp)
                            + ""
                            + CommonUtils.formatBytesPerSecond(speedDown);
        } else if ("verifying".equals(vpnState)) {
            body = (String) config.notificationTextVerifying;
        } else if ("disconnecting".equals(vpnState)) {
            body = "";
        } else {
            body = idleText;
        }

        // Both this and the public builder post to channel id "connect_vpn_status".
        NotificationBuilder notificationBuilder =
                new NotificationBuilder(service, "connect_vpn_status");

        Notification notification = notificationBuilder.notification;
        notification.icon = iconResId;
        notificationBuilder.contentTitle = NotificationBuilder.limitLength(title);
        notificationBuilder.contentText = NotificationBuilder.limitLength(body);
        // The ongoing flag keeps the notification from being swiped away; alert-once, silent and
        // low priority keep repeated speed updates from making noise.
        notificationBuilder.setFlag(Notification.FLAG_ONGOING_EVENT);
        notificationBuilder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE);
        notificationBuilder.silent = true;
        notificationBuilder.priority = Notification.PRIORITY_LOW;
        notificationBuilder.category = Notification.CATEGORY_SERVICE;
        notificationBuilder.visibility = Notification.VISIBILITY_PUBLIC;

        // Lock-screen version: app label and a short status line
        NotificationBuilder publicBuilder =
                new NotificationBuilder(service, "connect_vpn_status");

        publicBuilder.notification.icon = iconResId;
        publicBuilder.contentTitle = NotificationBuilder.limitLength(appLabel);
        publicBuilder.contentText =
                NotificationBuilder.limitLength(
                        overrideText != null
                                ? overrideText
                                : connected
                                ? connectedText
                                : idleText
                );

        // The public version is built first so it can be attached to the main builder.
        notificationBuilder.publicVersion = publicBuilder.build();
        notificationBuilder.contentIntent = contentIntent;

        // Button label comes from config; tapping it fires stopIntent.
        NotificationAction action =
                new NotificationAction(
                        (String) config.notificationStopButtonText,
                        stopIntent
                );

        notificationBuilder.actions.add(action);

        if (accentColor != null) {
            notificationBuilder.color = accentColor;
        }

        // With a connected state and a base time, notification.when is set to that base so the
        // chronometer counts from it; otherwise no timestamp is shown.
        if (connected && chronometerBaseMs != null) {
            notification.when = chronometerBaseMs;
            notificationBuilder.showWhen = true;
            notificationBuilder.usesChronometer = true;
        } else {
            notificationBuilder.showWhen = false;
        }

        return notificationBuilder.build();
    }
}
