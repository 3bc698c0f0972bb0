/*
 * Reads the newest part of xray.log in a working directory and picks out the last line mentioning
 * a status code. That line loses its leading timestamp, level tag and id, is sanitized, and is cut
 * to 200 characters around the phrase. hasAccess separately tells whether a log config enables
 * access logging.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

public abstract class XrayLogReader {

    public static final Pattern logPrefixPattern = Pattern.compile("^\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}(?:\\.\\d+)?\\s+(?:\\[[A-Za-z]+\\]\\s+)?(?:\\[\\d+\\]\\s+)?");

    /**
     * True only when the access field exists, is not null, and is not none, ignoring case and
     * surrounding spaces.
     */
    public static boolean hasAccess(JSONObject xrayLogJson) {
        return xrayLogJson != null
            && xrayLogJson.has("access")
            && !xrayLogJson.isNull("access")
            && !"none".equalsIgnoreCase(xrayLogJson.optString("access", "none").trim());
    }

    /**
     * Empty or unchanged files give an empty tail and so null. Any IO or runtime error also gives
     * null.
     */
    public static String readLogTail(File workingDir, long lastSize) {
        try {
            File logFile = new File(workingDir, "xray.log");
            long currentSize = logFile.isFile() ? logFile.length() : 0L;
            String tail = "";
            if (currentSize != 0L && currentSize != lastSize) {
                // A file smaller than last time is read as if from the start.
                if (currentSize < lastSize) {
                    lastSize = 0L;
                }
                // Reads the new bytes plus one, capped at 64 KiB: lastSize 1000 and currentSize
                // 1500 give 501.
                int bufSize = (int) Math.min(65536L, currentSize - lastSize + (lastSize > 0L ? 1 : 0));
                tail = CoreUtils.readTail(bufSize, logFile);
            }
            return findStatusCode(tail);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static String findStatusCode(String logTail) {
        if (!logTail.isEmpty()) {
            String[] lines = logTail.split("\n");
            // Scans from the last line back, so the newest match wins.
            for (int i = lines.length - 1; i >= 0; i--) {
                if (lines[i].toLowerCase(Locale.ROOT).contains("status code")) {
                    String cleaned = logPrefixPattern.matcher(lines[i].trim()).replaceFirst("");
                    cleaned = CommonUtils.sanitizeForLog(Integer.MAX_VALUE, cleaned);
                    int idx = cleaned.toLowerCase(Locale.ROOT).lastIndexOf("status code");
                    if (!cleaned.isEmpty() && idx >= 0) {
                        if (cleaned.length() <= 200) return cleaned;
                        // The window starts 140 characters before the phrase when room allows:
                        // length 500 with the phrase at 400 gives start 260 and end 460, with an
                        // ellipsis on both sides.
                        int start = Math.max(0, Math.min(idx - 140, cleaned.length() - 200));
                        int end = Math.min(cleaned.length(), start + 200);
                        return (start > 0 ? "…" : "") + cleaned.substring(start, end)
                                + (end < cleaned.length() ? "…" : "");
                    }
                }
            }
        }
        return null;
    }
}
