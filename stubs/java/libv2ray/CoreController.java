// Stand-in for the native core library libv2ray: no proxy engine runs. startLoop checks that the
// config is a JSON object, marks the loop running and reports startup; stopLoop marks it stopped
// and reports shutdown; measureDelay times a real HTTP request to the given URL. Like the core, it
// writes its lines (loop started and stopped, each delay request with its status code) to the
// files the config's log block names (error, and access unless "none"), in the core's line format.
package libv2ray;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class CoreController {
    private final CoreCallbackHandler handler;
    private volatile boolean running;
    private volatile String errorLog;
    private volatile String accessLog;

    CoreController(CoreCallbackHandler handler) {
        this.handler = handler;
    }

    /** Throws JSONException when the config is not a JSON object; the loop then stays stopped. */
    public void startLoop(String config) throws JSONException {
        JSONObject log = new JSONObject(config).optJSONObject("log");
        errorLog = log != null ? log.optString("error", null) : null;
        accessLog = log != null && !"none".equals(log.optString("access", "none")) ? log.optString("access") : null;
        running = true;
        log(errorLog, "Info", "core: loop started");
        handler.startup();
    }

    /** Reports shutdown only when the loop was running. */
    public void stopLoop() {
        if (running) {
            running = false;
            log(errorLog, "Info", "core: loop stopped");
            handler.shutdown();
        }
    }

    public boolean getIsRunning() {
        return running;
    }

    /** Milliseconds until the URL answers; throws when the loop is stopped or the request fails. */
    public long measureDelay(String url) throws IOException {
        if (!running) {
            throw new IOException("core not running");
        }
        try {
            long[] delayAndStatus = Libv2ray.httpDelayAndStatus(url);
            String line = "delay request " + url + ": status code " + delayAndStatus[1];
            log(errorLog, "Info", line);
            log(accessLog, "Info", line);
            return delayAndStatus[0];
        } catch (IOException e) {
            log(errorLog, "Warning", "delay request " + url + " failed: " + e.getMessage());
            throw e;
        }
    }

    /** Appends a timestamped line "yyyy/MM/dd HH:mm:ss.SSSSSS [Level] text" to the file, if one is named. */
    private static void log(String file, String level, String text) {
        if (file == null || file.isEmpty()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS000", Locale.ROOT).format(new Date());
        try (Writer out = new FileWriter(file, true)) {
            out.write(time + " [" + level + "] " + text + "\n");
        } catch (IOException ignored) {
        }
    }
}
