// Stand-in for the native core library libv2ray: no proxy engine runs. startLoop checks that the
// config is a JSON object, marks the loop running and reports startup; stopLoop marks it stopped
// and reports shutdown; measureDelay times a real HTTP request to the given URL.
package libv2ray;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class CoreController {
    private final CoreCallbackHandler handler;
    private volatile boolean running;

    CoreController(CoreCallbackHandler handler) {
        this.handler = handler;
    }

    /** Throws JSONException when the config is not a JSON object; the loop then stays stopped. */
    public void startLoop(String config) throws JSONException {
        new JSONObject(config);
        running = true;
        handler.startup();
    }

    /** Reports shutdown only when the loop was running. */
    public void stopLoop() {
        if (running) {
            running = false;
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
        return Libv2ray.httpDelay(url);
    }
}
