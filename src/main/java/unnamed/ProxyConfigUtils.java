/*
 * Rewrites a runtime JSON document whose "config" key holds the user configuration as a nested
 * JSON string. Each edit parses that string, changes entries in its "inbounds" array and writes it
 * back as text. prepareConfig chains the steps: it strips two keys, reads the app-in HTTP port,
 * gives the SOCKS inbound that matches tun.socksPort a free port with random credentials, and
 * moves the app-in inbound if its port is busy. Each step catches its own errors and passes on the
 * last good string.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProxyConfigUtils {

    private static final String ALNUM = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    public static final SecureRandom random = new SecureRandom();

    public static int getAppInPort(String runtimeConfigJson) throws org.json.JSONException {
        JSONObject wrapped = new JSONObject(runtimeConfigJson);
        JSONObject userConfig = new JSONObject(wrapped.getString("config"));
        JSONObject httpIn = findHttpInbound(userConfig);
        // Returns -1 when there is no app-in HTTP inbound or when it has no port. A missing
        // "config" key throws JSONException.
        return httpIn == null ? -1 : httpIn.optInt("port", -1);
    }


    public static int findFreePort(int avoid) throws IOException {
        PortCandidateSupplier candidates = new PortCandidateSupplier();
        // Tries at most 20 candidates, skipping the avoided port and any port that cannot be
        // bound. After 20 misses it throws IOException.
        for (int i = 0; i < 20; i++) {
            int port = candidates.getAsInt();
            if (port != avoid && isPortAvailable(port)) {
                return port;
            }
        }
        throw new IOException("нет свободного порта");
    }

    public static boolean isPortAvailable(int port) {
        // Binds with a backlog of 1 and closes the socket at once. Any IOException, including a
        // failed address lookup, yields false. Port 0 binds a port chosen by the system, so the
        // check returns false for it.
        try (ServerSocket socket = new ServerSocket(port, 1, InetAddress.getByName(""))) {
            return socket.getLocalPort() == port;
        } catch (IOException ignored) {
            return false;
        }
    }

    public static String applyAppInCredentials(int port, String runtimeConfigJson, String username, String password)
            throws org.json.JSONException {
        JSONObject wrapped = new JSONObject(runtimeConfigJson);
        JSONObject userConfig = new JSONObject(wrapped.getString("config"));

        JSONObject httpIn = findHttpInbound(userConfig);
        // Returns the input text unchanged when no app-in HTTP inbound exists.
        if (httpIn == null) {
            return runtimeConfigJson;
        }

        httpIn.put("port", port);
        JSONObject settings = httpIn.optJSONObject("settings");
        if (settings == null) {
            settings = new JSONObject();
            httpIn.put("settings", settings);
        }

        // Replaces any earlier accounts with a single user/pass entry.
        JSONArray accounts = new JSONArray();
        JSONObject account = new JSONObject();
        account.put("user", username);
        account.put("pass", password);
        accounts.put(account);

        settings.put("accounts", accounts);
        wrapped.put("config", userConfig.toString());
        return wrapped.toString();
    }


    public static String applySocksCredentials(int port, String runtimeConfigJson, String username, String password)
            throws org.json.JSONException {
        JSONObject runtime = new JSONObject(runtimeConfigJson);
        JSONObject tun = runtime.optJSONObject("tun");
        // The input is returned unchanged when there is no tun object, in proxyOnly mode, or when
        // no SOCKS inbound listens on tun.socksPort (0 when that key is absent).
        if (tun == null || runtime.optBoolean("proxyOnly", false)) {
            return runtimeConfigJson;
        }

        int socksPort = tun.optInt("socksPort", 0);
        JSONObject userConfig = new JSONObject(runtime.getString("config"));
        JSONObject socksIn = findSocksInbound(userConfig, socksPort);
        if (socksIn == null) {
            return runtimeConfigJson;
        }

        socksIn.put("port", port);
        JSONObject inSettings = socksIn.optJSONObject("settings");
        if (inSettings == null) {
            inSettings = new JSONObject();
            socksIn.put("settings", inSettings);
        }
        inSettings.put("auth", "password");

        JSONArray accounts = new JSONArray();
        JSONObject acc = new JSONObject();
        acc.put("user", username);
        acc.put("pass", password);
        accounts.put(acc);
        inSettings.put("accounts", accounts);

        runtime.put("config", userConfig.toString());

        // The tun section gets the new port and credentials so it matches the rewritten inbound.
        tun.put("socksPort", port).put("socksUser", username).put("socksPass", password);
        return runtime.toString();
    }

    public static String randomAlphanumeric(int length) {
        StringBuilder out = new StringBuilder(length);
        // Each character is an independent uniform draw from ALNUM, so a length of 0 gives an
        // empty result.
        for (int i = 0; i < length; i++) {
            out.append(ALNUM.charAt(random.nextInt(ALNUM.length())));
        }
        return out.toString();
    }

    public static JSONObject findHttpInbound(JSONObject userConfig) {
        JSONArray inbounds = userConfig.optJSONArray("inbounds");
        if (inbounds == null) {
            return null;
        }
        for (int i = 0; i < inbounds.length(); i++) {
            JSONObject inbound = inbounds.optJSONObject(i);
            if (inbound == null) {
                continue;
            }
            String tag = inbound.optString("tag");
            // Entries that are not objects are skipped. The first entry tagged app-in with
            // protocol http wins.
            if ("app-in".equals(tag) && "http".equals(inbound.optString("protocol"))) {
                return inbound;
            }
        }
        return null;
    }

    public static JSONObject findSocksInbound(JSONObject userConfig, int port) {
        JSONArray inbounds = userConfig.optJSONArray("inbounds");
        if (inbounds == null) {
            return null;
        }
        for (int i = 0; i < inbounds.length(); i++) {
            JSONObject inbound = inbounds.optJSONObject(i);
            if (inbound == null) {
                continue;
            }
            String protocol = inbound.optString("protocol");
            // A missing port reads as -1. With tun.socksPort 0, only an inbound that declares port
            // 0 matches.
            if ("socks".equals(protocol) && inbound.optInt("port", -1) == port) {
                return inbound;
            }
        }
        return null;
    }

    // Drops transient keys, gives the SOCKS inbound a free port with fresh credentials
    // and moves the app-in inbound to another port when its own one is taken.
    public static String prepareConfig(int socksPort, String runtimeConfigJson) {
        try {
            JSONObject runtime = new JSONObject(runtimeConfigJson);
            // A parse failure here is ignored and the text passes on as is; the later steps log
            // their own failures.
            if (runtime.has("attemptId") || runtime.has("restrictedNetwork")) {
                runtime.remove("attemptId");
                runtime.remove("restrictedNetwork");
                runtimeConfigJson = runtime.toString();
            }
        } catch (org.json.JSONException ignored) { }
        int freshSocksPort = -1;
        int appInPort = -1;
        try {
            appInPort = getAppInPort(runtimeConfigJson);
        } catch (org.json.JSONException | RuntimeException e) {
            Strings.logFailure(e, new StringBuilder("app-in port: "), "DorsavoCore");
        }
        try {
            // appInPort is -1 when unknown, so no real port is avoided in that case.
            // freshSocksPort stays -1 if no free port is found.
            freshSocksPort = findFreePort(appInPort);
            runtimeConfigJson = applySocksCredentials(freshSocksPort, runtimeConfigJson,
                    randomAlphanumeric(16), randomAlphanumeric(24));
        } catch (org.json.JSONException | IOException | RuntimeException e) {
            Strings.logFailure(e, new StringBuilder("fresh socks creds: "), "DorsavoCore");
        }
        try {
            // Only a known app-in port that differs from socksPort and cannot be bound is moved.
            // For example, a busy app-in 10809 with socksPort 10808 gets a new port that avoids
            // the fresh SOCKS port, plus an 11-character user and a 24-character password.
            if (appInPort > 0 && appInPort != socksPort && !isPortAvailable(appInPort)) {
                int freePort = findFreePort(freshSocksPort);
                runtimeConfigJson = applyAppInCredentials(freePort, runtimeConfigJson,
                        randomAlphanumeric(11), randomAlphanumeric(24));
            }
        } catch (org.json.JSONException | IOException | RuntimeException e) {
            Strings.logFailure(e, new StringBuilder("app-in port: "), "DorsavoCore");
        }
        return runtimeConfigJson;
    }
}
