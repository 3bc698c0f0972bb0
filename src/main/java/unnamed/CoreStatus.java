/*
 * Carries one status snapshot as mutable public fields and converts it between a JSON string, a
 * HashMap and a field-by-field copy. fromJson turns null, empty or unparsable input into the
 * defaults: state "idle", reason "none", counters zero and optional fields null. toJson leaves out
 * every optional field that is null, so a null survives a round trip as an absent key. The boxed
 * fields let the code tell "not reported" apart from zero or false, while the primitive fields
 * read missing keys as 0 or false.
 */
package unnamed;

import java.util.HashMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public final class CoreStatus {
    @NonNull
    public String state = "idle";
    @Nullable
    public String serverId;
    @Nullable
    public String serverName;
    @Nullable
    public Long sinceMs;
    /**
     * These counters are primitive, so a missing key parses as 0 and absence looks the same as a
     * real zero.
     */
    public long  uploadSpeed;
    public long  downloadSpeed;
    public long  uploadTotal;
    public long  downloadTotal;
    @NonNull
    public String reason = "none";
    @Nullable
    public String error;
    @Nullable
    public Integer verifyDelayMs;
    @Nullable
    public Boolean alwaysOn;
    @Nullable
    public Boolean lockdown;
    @Nullable
    public Integer appInPort;
    @Nullable
    public Long recoveredAt;
    @Nullable
    public Integer diedPid;
    /**
     * These are also primitive, so a missing proxyOnly reads as false and a missing pid or
     * updatedAt reads as 0.
     */
    public boolean proxyOnly;
    public int     pid;
    public long    updatedAt;

    public CoreStatus() {
    }

    @NonNull
    public static CoreStatus fromJson(@Nullable String json) {
        CoreStatus status = new CoreStatus();
        // Null or empty input skips parsing and returns the defaults instead of throwing.
        if (json == null || json.isEmpty()) return status;

        try {
            JSONObject parsed = new JSONObject(json);
            // A missing state falls back to "idle" and a missing reason (below) falls back to
            // "none", matching the field defaults.
            status.state = parsed.optString("state", "idle");
            status.serverId = optNullableString("serverId", parsed);
            status.serverName = optNullableString("serverName", parsed);
            // Both checks are needed because has alone would accept an explicit JSON null, which
            // optLong would read as 0; for {"sinceMs":null} this gives null, not 0.
            status.sinceMs = parsed.has("sinceMs") && !parsed.isNull("sinceMs")
                    ? parsed.optLong("sinceMs")
                    : null;
            status.uploadSpeed = parsed.optLong("uploadSpeed");
            status.downloadSpeed = parsed.optLong("downloadSpeed");
            status.uploadTotal = parsed.optLong("uploadTotal");
            status.downloadTotal = parsed.optLong("downloadTotal");
            status.reason = parsed.optString("reason", "none");
            status.error = optNullableString("error", parsed);
            status.verifyDelayMs = parsed.has("verifyDelayMs") && !parsed.isNull("verifyDelayMs")
                    ? parsed.optInt("verifyDelayMs")
                    : null;
            status.alwaysOn = parsed.has("alwaysOn") && !parsed.isNull("alwaysOn")
                    ? parsed.optBoolean("alwaysOn")
                    : null;
            status.lockdown = parsed.has("lockdown") && !parsed.isNull("lockdown")
                    ? parsed.optBoolean("lockdown")
                    : null;
            status.appInPort = parsed.has("appInPort") && !parsed.isNull("appInPort")
                    ? parsed.optInt("appInPort")
                    : null;
            status.recoveredAt = parsed.has("recoveredAt") && !parsed.isNull("recoveredAt")
                    ? parsed.optLong("recoveredAt")
                    : null;
            status.diedPid = parsed.has("diedPid") && !parsed.isNull("diedPid")
                    ? parsed.optInt("diedPid")
                    : null;
            status.proxyOnly = parsed.optBoolean("proxyOnly");
            status.pid = parsed.optInt("pid");
            status.updatedAt = parsed.optLong("updatedAt");
            return status;
        } catch (JSONException ignored) {
            return new CoreStatus();
        }
    }

    @Nullable
    public static String optNullableString(@NonNull String key, @NonNull JSONObject json) {
        // Returns null for a missing key or an explicit JSON null, and otherwise the value as a
        // string, so a number 5 comes back as "5".
        return json.has(key) && !json.isNull(key) ? json.optString(key) : null;
    }

    @NonNull
    public final CoreStatus copy() {
        // Every field is a primitive, a String or a boxed number or boolean, all of them
        // immutable, so the copy shares no mutable state with the original.
        CoreStatus copy = new CoreStatus();
        copy.state = state;
        copy.serverId = serverId;
        copy.serverName = serverName;
        copy.sinceMs = sinceMs;
        copy.uploadSpeed = uploadSpeed;
        copy.downloadSpeed = downloadSpeed;
        copy.uploadTotal = uploadTotal;
        copy.downloadTotal = downloadTotal;
        copy.reason = reason;
        copy.error = error;
        copy.verifyDelayMs = verifyDelayMs;
        copy.alwaysOn = alwaysOn;
        copy.lockdown = lockdown;
        copy.appInPort = appInPort;
        copy.recoveredAt = recoveredAt;
        copy.diedPid = diedPid;
        copy.proxyOnly = proxyOnly;
        copy.pid = pid;
        copy.updatedAt = updatedAt;
        return copy;
    }

    @NonNull
    public final String toJson() {
        JSONObject out = new JSONObject();
        try {
            out.put("state", state);
            // putOpt skips null values, so a null optional field produces no key at all, which
            // fromJson reads back as null.
            out.putOpt("serverId", serverId);
            out.putOpt("serverName", serverName);
            out.putOpt("sinceMs", sinceMs);
            out.put("uploadSpeed", uploadSpeed);
            out.put("downloadSpeed", downloadSpeed);
            out.put("uploadTotal", uploadTotal);
            out.put("downloadTotal", downloadTotal);
            out.put("reason", reason);
            out.putOpt("error", error);
            out.putOpt("verifyDelayMs", verifyDelayMs);
            out.putOpt("alwaysOn", alwaysOn);
            out.putOpt("lockdown", lockdown);
            out.putOpt("appInPort", appInPort);
            out.putOpt("recoveredAt", recoveredAt);
            out.putOpt("diedPid", diedPid);
            out.put("proxyOnly", proxyOnly);
            out.put("pid", pid);
            out.put("updatedAt", updatedAt);
        } catch (JSONException ignored) {
        }
        return out.toString();
    }

    @NonNull
    public final HashMap toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("state", state);
        map.put("serverId", serverId);
        map.put("serverName", serverName);
        map.put("sinceMs", sinceMs);
        map.put("uploadSpeed", uploadSpeed);
        map.put("downloadSpeed", downloadSpeed);
        map.put("uploadTotal", uploadTotal);
        map.put("downloadTotal", downloadTotal);
        map.put("reason", reason);
        map.put("error", error);
        map.put("verifyDelayMs", verifyDelayMs);
        map.put("alwaysOn", alwaysOn);
        map.put("lockdown", lockdown);
        map.put("appInPort", appInPort);
        map.put("recoveredAt", recoveredAt);
        map.put("diedPid", diedPid);
        map.put("proxyOnly", proxyOnly);
        map.put("pid", pid);
        map.put("updatedAt", updatedAt);
        return map;
    }

    @NonNull
    @Override
    public final String toString() {
        // Shows only state, reason and error, the last only when non-null, so a default status
        // prints as CoreStatus(idle, reason=none).
        return "CoreStatus(" +
            state +
            ", reason=" + reason +
            (error == null ? "" : ", error=" + error) +
            ")";
    }
}
