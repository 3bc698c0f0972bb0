/*
 * Reports the state of Android networks and checks whether a VPN network belongs to this app. The
 * activity constructor keeps the context, a Handler, a ChangeListener and the ConnectivityManager,
 * then registers the monitor with NetworkProbe. post runs a Producer on that Handler through a
 * TaskRunner. describeNetwork turns a Network and its capabilities into an eight-entry map of
 * transport type, metering, validation, captive portal, private DNS mode, mobile operator and a
 * short hashed id. The graph constructor fills the same fields with GraphProvider objects instead,
 * so methods that cast the fields to Android types need an activity-built monitor.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.util.Map;

import pro.dorsavo.dorsavo_app.MainActivity;

public final class NetworkMonitor {
    public final Object handler;
    public final Object context;
    public final Object callback;
    public final Object connectivityManager;
    public Object fourthProvider;
    public Object fifthProvider;
    public Object sixthProvider;
    public Object seventhProvider;
    public Object eighthProvider;
    public Object thirdInstance;
    public Object baseInstance;

    /**
     * Each GraphProvider gets its index as the first argument, plus the graph and this monitor.
     * Indices 0 to 3 go through SingletonHolder.wrap and indices 4 to 8 stay unwrapped.
     */
    public NetworkMonitor(ServiceGraph graph, GraphModule module) {
        this.handler = graph;
        this.context = module;
        this.callback = SingletonHolder.wrap(new GraphProvider(1, 1, graph, this));
        this.connectivityManager = SingletonHolder.wrap(new GraphProvider(2, 1, graph, this));
        this.fourthProvider = new GraphProvider(4, 1, graph, this);
        this.fifthProvider = new GraphProvider(5, 1, graph, this);
        this.sixthProvider = new GraphProvider(6, 1, graph, this);
        this.seventhProvider = new GraphProvider(7, 1, graph, this);
        this.eighthProvider = new GraphProvider(8, 1, graph, this);
        this.thirdInstance = SingletonHolder.wrap(new GraphProvider(3, 1, graph, this));
        this.baseInstance = SingletonHolder.wrap(new GraphProvider(0, 1, graph, this));
    }

    /**
     * If the connectivity service is not a ConnectivityManager, the field stays null and
     * describeNetwork then reports privateDns as "off".
     */
    public NetworkMonitor(MainActivity mainActivity, Handler handler, ChangeListener listener) {
        Object systemService;
        // getClass here is a null check that throws NullPointerException before any field is set.
        mainActivity.getClass();
        this.context = mainActivity;
        this.handler = handler;
        this.callback = listener;
        systemService = mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.connectivityManager = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
        // Registration comes after all four final fields are assigned, so anything NetworkProbe
        // calls back into sees them set.
        NetworkProbe.register(this);
    }

    /**
     * The cast needs handler to be a Handler, which only the activity constructor stores.
     */
    public static final void post(NetworkMonitor monitor, Producer action) {
        ((Handler) monitor.handler).post(new TaskRunner(18, monitor, action));
    }

    /**
     * The map is built from the capabilities, the link properties and, for cellular only, the
     * telephony service. Checked exceptions from the digest step are rethrown unchanged through
     * sneakyThrow.
     */
    public final Map describeNetwork(Network network, NetworkCapabilities capabilities) {
        try {
            LinkProperties linkProperties;
            try {
                // A missing manager or a failing lookup both leave linkProperties null; they do
                // not fail the whole description.
                ConnectivityManager manager = (ConnectivityManager) this.connectivityManager;
                if (manager != null) {
                    linkProperties = manager.getLinkProperties(network);
                } else {
                    linkProperties = null;
                }
            } catch (RuntimeException unused) {
                linkProperties = null;
            }
            Map defaults = EmptyMaps.EMPTY;
            Context context = (Context) this.context;
            // These getClass calls throw NullPointerException on a null context, network or
            // capabilities.
            context.getClass();
            network.getClass();
            capabilities.getClass();
            // The first match wins, so a VPN running over Wi-Fi reports "vpn". A network with none
            // of the four transports stays "other".
            String type = "other";
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                type = "vpn";
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                type = "wifi";
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                type = "cellular";
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                type = "ethernet";
            }
            // operator stays null for non-cellular networks, which makes the mccmnc and carrier
            // entries null.
            KeyValue operator = null;
            if (type.equals("cellular")) {
                try {
                    TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
                    // When there is no valid default data subscription, the unscoped
                    // TelephonyManager is queried instead.
                    int subscriptionId = SubscriptionManager.getDefaultDataSubscriptionId();
                    if (telephonyManager != null && subscriptionId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                        telephonyManager = telephonyManager.createForSubscriptionId(subscriptionId);
                    }
                    if (telephonyManager != null) {
                        String networkOperator = telephonyManager.getNetworkOperator();
                        String operatorCode = null;
                        if (networkOperator != null) {
                            // Values are trimmed and blank ones become null; for example "  "
                            // gives null.
                            operatorCode = KotlinTextOps.trim(networkOperator).toString();
                            if (operatorCode == null || operatorCode.length() <= 0) {
                                operatorCode = null;
                            }
                        }
                        String networkOperatorName = telephonyManager.getNetworkOperatorName();
                        String operatorName = null;
                        if (networkOperatorName != null) {
                            operatorName = KotlinTextOps.trim(networkOperatorName).toString();
                            if (operatorName == null || operatorName.length() <= 0) {
                                operatorName = null;
                            }
                        }
                        operator = new KeyValue(operatorCode, operatorName);
                    }
                } catch (Exception ignored) {
                    operator = null;
                }
            }
            KeyValue[] entries = new KeyValue[8];
            entries[0] = new KeyValue("type", type);
            // metered is the inverse of NET_CAPABILITY_NOT_METERED, so a network lacking that
            // capability counts as metered.
            entries[1] = new KeyValue("metered", Boolean.valueOf(!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)));
            entries[2] = new KeyValue("validated", Boolean.valueOf(capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)));
            entries[3] = new KeyValue("captive", Boolean.valueOf(capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)));
            // Stays "off" below API 28, without link properties, or when private DNS is inactive.
            // An active one with a server name gives "hostname", and without a name gives
            // "opportunistic".
            String privateDns = "off";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && linkProperties != null) {
                try {
                    boolean isPrivateDnsActive = linkProperties.isPrivateDnsActive();
                    String privateDnsServerName = linkProperties.getPrivateDnsServerName();
                    if (isPrivateDnsActive) {
                        if (privateDnsServerName != null && privateDnsServerName.length() != 0) {
                            privateDns = "hostname";
                        } else {
                            privateDns = "opportunistic";
                        }
                    }
                } catch (RuntimeException ignored) {
                }
            }
            entries[4] = new KeyValue("privateDns", privateDns);
            String mccmnc = operator != null ? (String) operator.first : null;
            entries[5] = new KeyValue("mccmnc", mccmnc);
            String carrierName = operator != null ? (String) operator.second : null;
            entries[6] = new KeyValue("carrier", carrierName);
            // Short network id: first 8 characters of the SHA-1 of the network handle
            long networkHandle = network.getNetworkHandle();
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // The handle is hashed as decimal text; a handle of 432 hashes the UTF-8 bytes of
            // "432".
            byte[] bytes = String.valueOf(networkHandle).getBytes(CharsetHolder.UTF_8);
            bytes.getClass();
            byte[] hash = digest.digest(bytes);
            hash.getClass();
            String nid = ArrayUtils.joinToString(hash, "", new ByteFormatter(11), 30).substring(0, 8);
            entries[7] = new KeyValue("nid", nid);
            // The entries keep the fixed order type, metered, validated, captive, privateDns,
            // mccmnc, carrier, nid.
            return CollectionUtils.mapOf(entries);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Non-VPN capabilities always give false. On API 30+ a VPN owned by this process's uid gives
     * true. Otherwise the result depends on VpnService.prepare.
     */
    public final boolean isTrustedVpn(NetworkCapabilities capabilities) {
        if (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && capabilities.getOwnerUid() == android.os.Process.myUid()) {
            return true;
        }
        try {
            // prepare returns null when this app already holds VPN consent. It needs context to be
            // a Context, so graph-built monitors fail the cast.
            return VpnService.prepare((Context) this.context) == null;
        } catch (RuntimeException unused) {
            return false;
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler accepts an undeclared
     * checked Throwable. The cast is erased at runtime and the original object is thrown. The
     * RuntimeException return type only lets callers write "throw sneakyThrow(...)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
