package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Запрос на подключение через Xray. Валидируется при разборе: ошибки формата уходят
 * в [ThrowHelper.fail].
 */
public final class XrayConfig {

    /** Текст исходного JSON запроса. */
    public final String source;

    /** Полный xray-конфиг (JSON как строка). */
    public final String xrayConfig;

    /** Порт `http`-inbound'а из xray-конфига; `-1`, если такого inbound'а нет. */
    public final int httpPort;

    /** `id` выбранного сервера; пустой допускается. */
    public final String serverId;
    /** Имя сервера. */
    public final String serverName;

    /** Режим только прокси — TUN-поля не обязательны. */
    public final boolean proxyOnly;

    /** SOCKS5-порт xray для tun2socks; обязателен только при `proxyOnly=false`. */
    public final int socksPort;

    /** Локальные креды SOCKS5; проверяются только при `proxyOnly=false`. */
    public final String socksUser;
    public final String socksPass;

    /** MTU TUN-интерфейса; дефолт `1500`, зажимается в `1280..9000`. */
    public final int mtu;

    public final boolean ipv6;

    public final boolean bypassLan;

    /** Режим per-app VPN: `"off"` (дефолт) / `"include"` / `"exclude"`. */
    public final String perAppMode;

    /** Список имён пакетов для `perAppMode`. */
    public final List<String> packages;

    /** DNS-серверы: явный `[]` остаётся пустым; ключ отсутствует = дефолт `[1.1.1.1, 8.8.8.8]`. */
    public final List<String> dnsServers;

    /** Имена outbound'ов для статистики (по умолчанию `["proxy"]`). */
    public final List<String> statsOutboundTags;

    public final String verifyUrl;

    /** `verifyTimeoutMs`, дефолт `6000` (диапазон `1000..30000`). */
    public final int verifyTimeoutMs;

    /** `verifyAttempts`, дефолт `2` (диапазон `0..5`). */
    public final int verifyAttempts;

    /** Блок `notification`. */
    public final NotificationConfig notification;

    /** Блок `deepCheck`; `null`, если блока нет или в нём нет `url`. */
    public final DeepCheckConfig deepCheck;

    /** Блок `health`; `null`, если блока нет. */
    public final HealthConfig health;

    /** Блок `waitNetwork` (интервалы ожидания сети); `null`, если блока нет. */
    public final WaitNetworkConfig waitNetwork;

    /** Флаг `restrictedNetwork`. */
    public final boolean restrictedNetwork;

    /** `attemptId`: только `[0-9a-z]{1,16}`, иначе пустая строка. */
    public final String attemptId;

    /** Разобрать тело запроса. `null` — не разобралось. */
    public static XrayConfig parse(String source) {
        // parse catches only JSONException. Validation failures in the constructor reach the
        // caller as IllegalArgumentException from ThrowHelper.fail, and never as null.
        if (source == null || source.isEmpty()) {
            ThrowHelper.fail("пустой запрос");
            return null;
        }
        JSONObject root;
        try {
            root = new JSONObject(source);
        }
        catch (JSONException e) {
            ThrowHelper.fail("запрос — невалидный JSON");
            return null;
        }
        return new XrayConfig(source, root);
    }

    public XrayConfig(String source, JSONObject root) {
        this.source = source;
        // A missing, null or whitespace-only config field is rejected.
        this.xrayConfig = optStringOr(root, "config", "");
        if (xrayConfig.trim().isEmpty()) {
            ThrowHelper.fail("пустой конфиг Xray");
            throw null;
        }
        JSONObject xrayRoot;
        try {
            xrayRoot = new JSONObject(xrayConfig);
        }
        catch (JSONException e) {
            ThrowHelper.fail("конфиг Xray — невалидный JSON");
            throw null;
        }
        JSONObject httpIn = ProxyConfigUtils.findHttpInbound(xrayRoot);
        // httpPort is -1 when there is no http inbound, or when that inbound has no numeric port.
        this.httpPort = httpIn != null ? httpIn.optInt("port", -1) : -1;

        this.serverId = optStringOr(root, "serverId", "");
        this.serverName = optStringOr(root, "serverName", "");

        this.proxyOnly = root.optBoolean("proxyOnly", false);
        JSONObject tun = root.optJSONObject("tun");
        if (tun == null) {
            // нет блока `tun` — все под-поля берутся по дефолту
            tun = new JSONObject();
        }
        this.socksPort = tun.optInt("socksPort", 0);
        this.socksUser = optStringOr(tun, "socksUser", "");
        this.socksPass = optStringOr(tun, "socksPass", "");
        // In proxy-only mode a socksPort of 0 and empty credentials are accepted.
        if (!proxyOnly) {
            if (socksPort < 1 || socksPort > 65535) {
                ThrowHelper.fail("tun.socksPort вне 1..65535");
                throw null;
            }
            if (!isSafeText(this.socksUser) || !isSafeText(this.socksPass)) {
                ThrowHelper.fail("tun.socksUser/socksPass пустые или с управляющими символами");
                throw null;
            }
        }
        // The value is clamped, for example 576 becomes 1280 and 65535 becomes 9000.
        this.mtu = Math.max(1280, Math.min(9000, tun.optInt("mtu", 1500)));
        this.ipv6 = tun.optBoolean("ipv6", true);
        this.bypassLan = tun.optBoolean("bypassLan", true);
        String perAppMode = optStringOr(tun, "perAppMode", "off");
        // Matching is exact, so Include or any other value falls back to off.
        this.perAppMode = "include".equals(perAppMode) || "exclude".equals(perAppMode) ? perAppMode : "off";
        this.packages = nonBlankStrings(tun.optJSONArray("packages"));
        List<String> dns = nonBlankStrings(tun.optJSONArray("dnsServers"));
        // дефолт только при отсутствии ключа; явный `[]` остаётся пустым
        if (dns.isEmpty() && !tun.has("dnsServers")) {
            ArrayList<String> defaults = new ArrayList<>();
            Collections.addAll(defaults, "1.1.1.1", "8.8.8.8");
            dns = Collections.unmodifiableList(defaults);
        }
        this.dnsServers = dns;
        List<String> tags = nonBlankStrings(root.optJSONArray("statsOutboundTags"));

        // Unlike dnsServers, an explicit empty array also gets the proxy default.
        this.statsOutboundTags = tags.isEmpty()
            ? Collections.singletonList("proxy")
            : tags;

        // A blank verifyUrl also falls back to the default.
        String verifyUrl = optStringOr(root, "verifyUrl", "https://www.gstatic.com/generate_204").trim();
        this.verifyUrl = verifyUrl.isEmpty() ? "https://www.gstatic.com/generate_204" : verifyUrl;
        // The value is clamped, for example 500 becomes 1000. Attempts of -1 become 0, and 10
        // become 5.
        this.verifyTimeoutMs = Math.max(1000, Math.min(30000, root.optInt("verifyTimeoutMs", 6000)));
        this.verifyAttempts = Math.max(0, Math.min(5, root.optInt("verifyAttempts", 2)));

        this.notification = new NotificationConfig(root.optJSONObject("notification"));

        // `deepCheck` без url считается отсутствующим
        JSONObject deepCheckObj = root.optJSONObject("deepCheck");
        DeepCheckConfig deepCheckConfig;
        String checkUrl;
        if (deepCheckObj != null && (checkUrl = JsonUtils.optStringOrNull("url", deepCheckObj)) != null) {
            String fallbackUrl = JsonUtils.optStringOrNull("fallbackUrl", deepCheckObj);
            // The timeout defaults to 12000 and is clamped to 2000..30000, so 500 becomes 2000.
            int timeoutMs = Math.max(2000, Math.min(30000, deepCheckObj.optInt("timeoutMs", 12000)));
            deepCheckConfig = new DeepCheckConfig(timeoutMs, checkUrl, fallbackUrl);
        } else {
            deepCheckConfig = null;
        }
        this.deepCheck = deepCheckConfig;

        JSONObject healthObj = root.optJSONObject("health");
        this.health = healthObj == null ? null : new HealthConfig(healthObj);

        JSONObject waitObj = root.optJSONObject("waitNetwork");
        WaitNetworkConfig waitNetworkConfig = null;
        if (waitObj != null) {
            ArrayList<Long> steps = new ArrayList<>();
            JSONArray backoff = waitObj.optJSONArray("backoffMs");
            // At most 16 steps are kept. Zero, negative and non-numeric entries (optLong gives -1)
            // are skipped, and each kept step is clamped, so 100 becomes 500.
            for (int i = 0; backoff != null && i < backoff.length() && steps.size() < 16; i++) {
                long ms = backoff.optLong(i, -1L);
                if (ms > 0L) {
                    steps.add(Long.valueOf(JsonUtils.clamp(ms, 500L, 300000L)));
                }
            }
            long[] stepsArray;
            // With no usable steps the default array is kept, because the copy loop below then
            // runs zero times.
            if (steps.isEmpty()) {
                stepsArray = new long[]{2000L, 4000L, 8000L, 15000L, 30000L};
            } else {
                stepsArray = new long[steps.size()];
            }
            for (int i = 0; i < steps.size(); i++) {
                stepsArray[i] = steps.get(i);
            }
            // The default is ten minutes, clamped to 10 seconds..1 hour.
            long maxWaitMs = JsonUtils.clamp(waitObj.optLong("maxWaitMs", 600000L), 10000L, 3600000L);
            waitNetworkConfig = new WaitNetworkConfig(maxWaitMs, stepsArray);
        }
        this.waitNetwork = waitNetworkConfig;
        this.restrictedNetwork = root.optBoolean("restrictedNetwork", false);

        String attemptId = optStringOr(root, "attemptId", "").trim().toLowerCase(Locale.ROOT);
        // The id is trimmed and lowercased before the check, so " AB12 " becomes "ab12", while 17
        // characters or a dash gives an empty string.
        this.attemptId = attemptId.matches("[0-9a-z]{1,16}") ? attemptId : "";
    }

    /** Непустая строка до 255 символов без управляющих символов. */
    public static boolean isSafeText(String s) {
        // Null, empty, over 255 characters, chars below space, or DEL each make the text invalid.
        if (s != null && !s.isEmpty() && s.length() <= 255) {
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) < ' ' || s.charAt(i) == '\u007f') {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /** Строковое поле или дефолт, если ключа нет или он `null`. */
    public static String optStringOr(JSONObject json, String key, String fallback) {
        // A JSON null gives the fallback, and non-string values are converted, so 42 becomes "42".
        if (json != null && json.has(key) && !json.isNull(key)) {
            return json.optString(key, fallback);
        }
        return fallback;
    }

    /** Непустые обрезанные строки массива в неизменяемом списке. */
    public static List<String> nonBlankStrings(JSONArray array) {
        if (array == null) {
            return Collections.emptyList();
        }
        ArrayList<String> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // Null elements and blank strings are dropped, numbers become their string form, and
            // the result is unmodifiable.
            if (!array.isNull(i)) {
                String s = array.optString(i, "").trim();
                if (!s.isEmpty()) {
                    list.add(s);
                }
            }
        }
        return Collections.unmodifiableList(list);
    }
}
