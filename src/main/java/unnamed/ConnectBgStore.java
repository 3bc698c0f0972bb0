/*
 * Persists Connect background values and expiry reminders in one of two private SharedPreferences
 * files, using a KeystoreCipher with a per-key context string. On each read, the decrypt status is
 * mapped through a lookup table to an outcome: keep the value, rewrite it, or delete it. Reminders
 * are JSON objects stored under "r:<id>", and only their renewUrl is encrypted. Every write uses
 * commit, so it is on disk when the method returns.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Хранилище фоновых данных Connect в SharedPreferences. Чувствительные значения
 * хранятся зашифрованными через [KeystoreCipher] с контекстом (AAD) по ключу.
 */
public final class ConnectBgStore {
    public static final Object LOCK = new Object();
    public final SharedPreferences prefs;
    public final KeystoreCipher crypto;

    /** {@code kind == 1} — файл реминдеров об истечении, иначе — файл фонового конфига. */
    public ConnectBgStore(Context context, int kind) {
        // Any kind other than 1, such as 0 or 2, opens the background config file, and both files
        // share one key manager.
        switch (kind) {
            case 1:
                {
                    prefs = context.getSharedPreferences("connect_expiry_reminders", Context.MODE_PRIVATE);
                    crypto = KeyProvider.getKeyManager(context);
                    return;
                }
            default:
                {
                    prefs = context.getSharedPreferences("connect_bg_config", Context.MODE_PRIVATE);
                    crypto = KeyProvider.getKeyManager(context);
                    return;
                }
        }
    }

    /** Контекст шифрования (AAD) для ключа настроек. */
    public static String keyFor(String key) {
        if (key.equals("session")) {
            return "bg:session";
        }
        if (key.equals("deviceId")) {
            return "bg:deviceId";
        }
        // Every key except "session" and "deviceId" falls through to here, so keyFor("foo") also
        // yields "bg:renewUrl".
        return "bg:renewUrl";
    }

    /** Плоский JSON-объект → карта строк; пусто или битый JSON — пустая карта. */
    public static Map jsonToMap(String json) {
        if (json != null && json.length() != 0) {
            try {
                JSONObject parsed = new JSONObject(json);
                Iterator<String> keys = parsed.keys();
                Map<String, String> map = new LinkedHashMap<>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns values that are not strings into text, so {"n":5} maps "n"
                    // to "5", and a nested object maps to its JSON text.
                    map.put(key, parsed.optString(key));
                }
                return CollectionUtils.optimizeReadOnly(map);
            } catch (JSONException e) {
                // битый JSON — отдаём пустую карту
            }
        }
        // A null or empty input and a parse failure both end here with the shared empty map.
        return EmptyMapValue.INSTANCE;
    }

    /** Есть ли непустая сессия. */
    public boolean hasSession() {
        String session = prefs.getString("session", null);
        // The raw stored string is checked without decrypting it, so any non-blank ciphertext
        // counts, while a value of only spaces does not.
        return !(session == null || KotlinTextOps.isBlank(session));
    }

    /**
     * Распарсить реминдер из JSON и расшифровать его `renewUrl`. `null` — пусто или битый JSON.
     */
    public Reminder parseReminder(String json) {
        Reminder reminder;
        if (json != null && json.length() != 0) {
            try {
                JSONObject parsed = new JSONObject(json);
                JSONArray shownArr = parsed.optJSONArray("shown");
                // A missing "shown" array gives an empty set, but a non-integer entry makes getInt
                // throw and turns the whole reminder into null.
                int length = shownArr != null ? shownArr.length() : 0;
                ArrayList<Integer> shownList = new ArrayList<>();
                for (int idx = 0; idx < length; idx++) {
                    shownList.add(Integer.valueOf(shownArr.getInt(idx)));
                }
                Set shown = ListUtils.toSet(shownList);
                // id and expiresAtMs are required because getString and getLong throw when they
                // are absent. An empty title or renewUrl becomes null below.
                String id = parsed.getString("id");
                String title = parsed.optString("title");
                long expiresAtMs = parsed.getLong("expiresAtMs");
                String renewUrl = parsed.optString("renewUrl");
                reminder = new Reminder(
                        id,
                        title.length() > 0 ? title : null,
                        expiresAtMs,
                        renewUrl.length() > 0 ? renewUrl : null,
                        shown);
            } catch (JSONException e) {
                reminder = null;
            }
        } else {
            reminder = null;
        }
        if (reminder == null) {
            return null;
        }
        String renewUrl = reminder.renewUrl;
        if (renewUrl == null) {
            return reminder;
        }
        CryptoResult result = crypto.decryptString(renewUrl, "reminder:renewUrl");
        int kind = result.status;
        int branch;
        // Status 0 maps to -1, which matches no handled outcome. Any other status is looked up by
        // ordinal in the reminder table.
        if (kind == 0) {
            branch = -1;
        } else {
            branch = ReminderResultMapping.TABLE[Strings.ordinal(kind)];
        }
        if (branch != 1) {
            if (branch != 2) {
                if (branch != 3) {
                    // Any outcome other than 1, 2 or 3, including status 0, returns a copy with
                    // null in the slot that outcome 1 fills with the plaintext, and nothing is
                    // written.
                    reminder = Reminder.copy(reminder, null, null, 23);
                } else {
                    reminder = Reminder.copy(reminder, null, null, 23);
                    // Outcome 3 builds the same copy and also persists it, so the stored entry is
                    // rewritten from that copy.
                    saveReminder(reminder);
                }
            } else {
                // перешифровать и сохранить заново
                saveReminder(reminder);
            }
        } else {
            reminder = Reminder.copy(reminder, result.plaintext(), null, 23);
        }
        return reminder;
    }

    /** Сохранить реминдер под ключом `r:<id>`, `renewUrl` — зашифрованным. */
    public void saveReminder(Reminder reminder) {
        try {
            String renewUrl = reminder.renewUrl;
            // The context "reminder:renewUrl" must match the one parseReminder decrypts with for
            // stored URLs to decrypt.
            Reminder toStore = Reminder.copy(reminder, crypto.encryptString(renewUrl, "reminder:renewUrl"), null, 23);
            SharedPreferences.Editor editor = prefs.edit();
            String key = "r:" + reminder.id;
            JSONObject out = new JSONObject();
            out.put("id", toStore.id);
            String title = toStore.title;
            if (title != null) {
                out.put("title", title);
            }
            out.put("expiresAtMs", toStore.expiresAtMs);
            String storedUrl = toStore.renewUrl;
            if (storedUrl != null) {
                out.put("renewUrl", storedUrl);
            }
            out.put("shown", new JSONArray(ListUtils.toList(toStore.shown)));
            // Both the key, taken from reminder.id, and the write are final here: a second
            // reminder with the same id overwrites the first, and commit's boolean result is
            // ignored.
            editor.putString(key, out.toString()).commit();
        } catch (Throwable e) {
            // JSONException from put is checked, and sneakyThrow rethrows it and any other failure
            // unwrapped.
            throw sneakyThrow(e);
        }
    }

    /** Последний известный статус подключения. */
    public ConnectStatus getLastStatus() {
        String stored = prefs.getString("lastStatus", null);
        // A blank stored status is reported as null, and endedNotified defaults to false when it
        // is absent.
        String status = stored != null && !KotlinTextOps.isBlank(stored) ? stored : null;
        boolean endedNotified = prefs.getBoolean("endedNotified", false);
        return new ConnectStatus(status, endedNotified);
    }

    /**
     * Достать и расшифровать значение. Незашифрованное значение перешифровывается на месте,
     * повреждённое — удаляется.
     */
    public String getValue(String key) {
        String newValue = null;
        String stored = prefs.getString(key, null);
        // An absent key returns null before the cipher is touched.
        if (stored == null) {
            return null;
        }
        String aad = keyFor(key);
        KeystoreCipher cipher = crypto;
        CryptoResult result = cipher.decryptString(stored, aad);
        int kind = result.status;
        int branch;
        // Status 0 maps to -1, so the value is returned with no write. Other statuses go through
        // the background table.
        if (kind == 0) {
            branch = -1;
        } else {
            branch = BgResultMapping.TABLE[Strings.ordinal(kind)];
        }
        if (branch != 1) {
            // Outcome 2 deletes the entry, but the method still returns the result's plaintext.
            if (branch == 2) {
                prefs.edit().remove(key).commit();
            }
        } else {
            // Outcome 1 encrypts the stored string itself, and writes it back only when encryption
            // gives a non-null result that differs from what was stored.
            String encrypted = cipher.encryptString(stored, keyFor(key));
            if (encrypted != null) {
                if (!encrypted.equals(stored)) {
                    newValue = encrypted;
                }
                if (newValue != null) {
                    prefs.edit().putString(key, newValue).commit();
                }
            }
        }
        return result.plaintext();
    }

    /**
     * The type parameter is inferred as RuntimeException at the call site, so a checked exception
     * passes undeclared. The return type only lets callers write "throw".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
