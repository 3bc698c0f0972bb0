package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.job.JobInfo;
import android.os.Build;

/**
 * Notification calls of API 26 and later.
 */
public final class ChannelHelper {
    private ChannelHelper() {
    }

    /** The notification is removed after timeoutMs. */
    public static void setTimeout(Notification.Builder builder, long timeoutMs) {
        builder.setTimeoutAfter(timeoutMs);
    }

    /** The hourly background check waits while the battery is low. */
    public static void applyJobSettings(JobInfo.Builder builder) {
        builder.setRequiresBatteryNotLow(true);
    }

    /** Channels exist from API 26 on; below that this is a programming error. */
    public static void requireOreo() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw new IllegalStateException("notification channels need API 26");
        }
    }

    public static NotificationChannel createChannel(int importance, String id, String name) {
        return new NotificationChannel(id, name, importance);
    }
}
