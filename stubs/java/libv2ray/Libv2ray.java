// Stand-in for the native core library libv2ray: initCoreEnv only records the paths it is given,
// newCoreController makes the stand-in CoreController, and measureOutboundDelay checks the config
// JSON and times a real HTTP request to the given URL.
package libv2ray;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class Libv2ray {
    public static volatile String envPath;
    public static volatile String key;

    private Libv2ray() {
    }

    /** Loads the library; the stand-in has nothing to load. */
    public static void touch() {
    }

    public static void initCoreEnv(String envPath, String key) {
        Libv2ray.envPath = envPath;
        Libv2ray.key = key;
    }

    public static CoreController newCoreController(CoreCallbackHandler handler) {
        return new CoreController(handler);
    }

    /** Throws JSONException when the config is not a JSON object, IOException when the request fails. */
    public static long measureOutboundDelay(String config, String url) throws JSONException, IOException {
        new JSONObject(config);
        return httpDelayAndStatus(url)[0];
    }

    /** Milliseconds from the request until the response status arrives, and that status code. */
    static long[] httpDelayAndStatus(String url) throws IOException {
        long start = System.nanoTime();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setUseCaches(false);
            int status = connection.getResponseCode();
            if (status < 0) {
                throw new IOException("no HTTP response from " + url);
            }
            return new long[] {(System.nanoTime() - start) / 1000000L, status};
        } finally {
            connection.disconnect();
        }
    }
}
