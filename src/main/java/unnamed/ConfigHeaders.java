/*
 * Static helpers for a config request. filterHeaders keeps only allowlisted header names from a
 * raw map and cleans their values through sanitizeValue. updateState turns a status response into
 * a StatusTransition, given the previous ConnectStatus. buildCacheKey uses a non-blank config id
 * when there is one, or else a hashed device id. normalizeValue trims and lower-cases string
 * input. The methods keep no state of their own and share only the constant collections.
 */
package unnamed;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Shared helpers for forwarded headers, status transitions and cache keys.
 */
public abstract class ConfigHeaders {

    /**
     * A status in this set makes updateState mark the new state as blocked.
     */
    public static final Set<String> BLOCKED_STATUSES = ArrayUtils.setOf(new String[]{"expired", "limited", "disabled"});
    /**
     * filterHeaders matches these names exactly and case-sensitively against trimmed keys, and
     * writes each header under the spelling used here.
     */
    public static final List<String> FORWARDED_HEADERS = ListUtils.listOf(new String[]{
            "User-Agent",
            "X-App-Version",
            "X-App-Build",
            "X-Device-Model",
            "X-Os-Version",
            "X-Sub-Domain"
    });
    public static final Set<String> SAFE_HEADERS = ArrayUtils.setOf(new String[]{
            "User-Agent",
            "X-App-Version",
            "X-App-Build"
    });
    /**
     * Matches paths such as /app/v1/config and /app/v12/config, but not /app/v123/config or
     * /app/vx/config.
     */
    public static final PathPattern CONFIG_PATH_PATTERN = new PathPattern("^/app/v\\d{1,2}/config$");

    /**
     * Returns true only when every char lies in '!' to '~' (0x21 to 0x7E), so a space or a control
     * char fails, while an empty string returns true.
     */
    public static boolean isVisibleAscii(String headerValue) {
        int index = 0;
        while (index < headerValue.length()) {
            char ch = headerValue.charAt(index);
            boolean outOfRange = true;
            if ('!' <= ch && ch < 0x7f) {
                outOfRange = false;
            }
            if (outOfRange) {
                return false;
            }
            index++;
        }
        return true;
    }

    /**
     * Each char outside ' ' to '~' becomes '?' before trimming. For example, " café\t" becomes "
     * caf??" and then "caf??", because the tab is already '?' when trim runs.
     */
    public static String sanitizeValue(String value) {
        StringBuilder sanitized = new StringBuilder(value.length());
        for (int index = 0; index < value.length(); index++) {
            char c = value.charAt(index);
            sanitized.append((' ' <= c && c < 0x7f) ? c : '?');
        }
        return KotlinTextOps.trim(sanitized.toString()).toString();
    }

    /**
     * A null source returns the shared empty map instead of a new one.
     */
    public static Map filterHeaders(Map source) {
        if (source == null) {
            return EmptyMapValue.INSTANCE;
        }
        Map<String, String> filtered = new LinkedHashMap<>();
        Iterator<Map.Entry> iterator = source.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = iterator.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            // For each entry, this scans the allowlist in order. A key that is not a String is
            // compared as null and so matches nothing.
            Iterator<String> headerIterator = FORWARDED_HEADERS.iterator();
            String matchedHeader = null;
            while (headerIterator.hasNext()) {
                String allowedHeader = headerIterator.next();
                if (KotlinStringOps.areEqual(allowedHeader,
                        (key instanceof String) ? KotlinTextOps.trim((String) key).toString() : null)) {
                    matchedHeader = allowedHeader;
                    break;
                }
            }
            if (matchedHeader == null) continue;
            String rawValue = value instanceof String ?
                    (String) value :
                    null;
            // Entries whose value is not a String are skipped.
            if (rawValue == null) continue;
            String sanitized = sanitizeValue(rawValue);
            // A value that is blank after sanitising is dropped, not forwarded as empty.
            if (sanitized.length() <= 0) continue;
            // When two source keys trim to the same header, such as "User-Agent" and " User-Agent
            // ", the one iterated later overwrites the earlier one.
            filtered.put(matchedHeader, sanitized);
        }
        return filtered;
    }

    /**
     * Blocked status: shouldExpire is true only on the first move into a blocked state, and
     * newlyBlocked is false only when the state was already blocked with the same status. Example:
     * blocked "limited" followed by "expired" gives (expired, true), no expire, newly blocked.
     * Other status: "active" clears blocked, and the last flag is true only on a blocked to active
     * move. Any other status keeps the previous blocked flag.
     */
    public static StatusTransition updateState(ConnectStatus currentState, StatusResponse status) {
        boolean previouslyBlocked = currentState.blocked;
        String newStatus = status.status;
        if (BLOCKED_STATUSES.contains(newStatus)) {
            boolean shouldExpire = !previouslyBlocked;
            boolean newlyBlocked = true;
            if (previouslyBlocked) {
                newlyBlocked = !newStatus.equals(currentState.state);
            }
            return new StatusTransition(new ConnectStatus(newStatus, true), shouldExpire, newlyBlocked, false);
        }
        boolean isActive = newStatus.equals("active");
        boolean resolvedBlockedState = previouslyBlocked;
        if (isActive) {
            resolvedBlockedState = false;
        }
        return new StatusTransition(new ConnectStatus(newStatus, resolvedBlockedState), false, false,
                previouslyBlocked && isActive);
    }

    /**
     * A config that is non-blank after trimming returns "id:" plus the trimmed text. Otherwise the
     * UTF-8 device id is hashed with SHA-256, each byte is rendered by ByteFormatter and joined,
     * and the result is cut to its first 16 chars with the prefix "s:".
     */
    public static String buildCacheKey(String config, String deviceId) {
        try {
            String key;
            if (config != null && (key = KotlinTextOps.trim(config).toString()) != null && key.length() > 0) {
                return "id:" + key;
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            Charset charset = CharsetHolder.UTF_8;
            byte[] rawBytes = deviceId.getBytes(charset);
            rawBytes.getClass();
            byte[] hashedBytes = digest.digest(rawBytes);
            hashedBytes.getClass();
            return "s:" + KotlinTextOps.take(16, ArrayUtils.joinToString(hashedBytes, "", new ByteFormatter(17), 30));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * A non-String or whitespace-only input returns null. For example, "  Active " returns
     * "active". Locale.ROOT keeps the lowercasing independent of the device locale, such as the
     * Turkish dotless i.
     */
    public static String normalizeValue(Object raw) {
        String trimmed;
        String text = raw instanceof String ?
                (String) raw :
                null;
        if (text == null || (trimmed = KotlinTextOps.trim(text).toString()) == null) {
            return null;
        }
        String lower = trimmed.toLowerCase(Locale.ROOT);
        lower.getClass();
        return lower.length() > 0 ?
                lower :
                null;
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
