package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import kotlin.Unit;

import org.json.JSONObject;

import pro.dorsavo.dorsavo_app.MainActivity;

/**
 * App-channel methods of the background check (job 7310) and the expiry reminders, run on the
 * activity's worker; the reply is sent on the UI thread.
 * - setConnectBg (map, null clears): the session the check runs with, in "connect_bg_config";
 *   session, deviceId and renewUrl are stored encrypted as ConnectBgStore reads them. A new session
 *   clears the remembered 401. The job is then scheduled or cancelled. Replies true.
 * - setNotifySettings (map): the notification switches subscription / updates / news / connection
 *   and the notices token, baseUrl and tenant in "connect_bg_notify" (a null value removes a
 *   string). The job is then scheduled or cancelled. Replies true.
 * - getNotifySettings: the four switches; consumeSubscriptionFlag: the pending status change, or null.
 * - scheduleReminder {id, title, expiresAtMs, renewUrl}: whether the reminder is scheduled;
 *   cancelReminder (id or {id}) and clearReminders reply true.
 */
public final class ConnectBgTask implements Producer {
    private static final String[] ENCRYPTED = {"session", "deviceId", "renewUrl"};
    private static final String[] PLAIN = {"ident", "subId", "baseUrl", "configPath", "title"};
    private static final String[] SWITCHES = {"subscription", "updates", "news", "connection"};
    private static final String[] NOTIFY_STRINGS = {"token", "baseUrl", "tenant"};

    public final MainActivity activity;
    public final String method;
    public final Object arguments;
    public final ChannelReply reply;

    public ConnectBgTask(MainActivity activity, String method, Object arguments, ChannelReply reply) {
        this.activity = activity;
        this.method = method;
        this.arguments = arguments;
        this.reply = reply;
    }

    @Override
    public Object invoke() {
        Context context = activity.getApplicationContext();
        Map args = arguments instanceof Map ? (Map) arguments : null;
        Object value;
        switch (method) {
            case "setConnectBg":
                saveSession(context, args);
                AppHelpers.scheduleUpdateJob(context);
                value = Boolean.TRUE;
                break;
            case "setNotifySettings":
                saveNotifySettings(context, args);
                AppHelpers.scheduleUpdateJob(context);
                value = Boolean.TRUE;
                break;
            case "getNotifySettings":
                value = new ConnectDataProvider(context, 0).invoke();
                break;
            case "consumeSubscriptionFlag":
                value = new ConnectDataProvider(context, 1).invoke();
                break;
            case "scheduleReminder": {
                Object expires = args != null ? args.get("expiresAtMs") : null;
                value = args != null && ReminderCodec.TYPE_0.scheduleReminder(context, string(args, "id"), string(args, "title"),
                        expires instanceof Number ? Long.valueOf(((Number) expires).longValue()) : null, string(args, "renewUrl"));
                break;
            }
            case "cancelReminder": {
                String id = arguments instanceof String ? (String) arguments : args != null ? string(args, "id") : null;
                if (id != null) {
                    ReminderCodec.TYPE_0.cancelReminder(context, id);
                }
                value = Boolean.TRUE;
                break;
            }
            default:
                ReminderCodec.TYPE_0.clearReminders(context);
                value = Boolean.TRUE;
                break;
        }
        final Object answer = value;
        activity.runOnUiThread(() -> reply.success(answer));
        return Unit.INSTANCE;
    }

    private static String string(Map map, String key) {
        Object value = map.get(key);
        return value instanceof String ? (String) value : null;
    }

    private static void saveSession(Context context, Map args) {
        SharedPreferences prefs = context.getSharedPreferences("connect_bg_config", Context.MODE_PRIVATE);
        KeystoreCipher cipher = KeyProvider.getKeyManager(context);
        synchronized (ConnectBgStore.LOCK) {
            SharedPreferences.Editor editor = prefs.edit();
            for (String key : ENCRYPTED) {
                String value = args != null ? string(args, key) : null;
                if (value == null) {
                    editor.remove(key);
                } else {
                    editor.putString(key, cipher.encryptString(value, ConnectBgStore.keyFor(key)));
                }
            }
            for (String key : PLAIN) {
                String value = args != null ? string(args, key) : null;
                if (value == null) {
                    editor.remove(key);
                } else {
                    editor.putString(key, value);
                }
            }
            Object headers = args != null ? args.get("headers") : null;
            if (headers instanceof Map) {
                editor.putString("headers", new JSONObject((Map) headers).toString());
            } else {
                editor.remove("headers");
            }
            editor.remove("rejected401");
            editor.commit();
        }
    }

    private static void saveNotifySettings(Context context, Map args) {
        if (args == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("connect_bg_notify", Context.MODE_PRIVATE).edit();
        for (String key : SWITCHES) {
            Object on = args.get(key);
            if (on instanceof Boolean) {
                editor.putBoolean(key, (Boolean) on);
            }
        }
        for (String key : NOTIFY_STRINGS) {
            if (args.containsKey(key)) {
                String value = string(args, key);
                if (value == null) {
                    editor.remove(key);
                } else {
                    editor.putString(key, value);
                }
            }
        }
        editor.commit();
    }
}
