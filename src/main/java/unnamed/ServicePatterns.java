package unnamed;

import java.util.regex.Pattern;

/**
 * Names of the start-request files VpnCoreHelper.startCore hands to the VPN service:
 * 32 lowercase hex characters and ".json".
 */
public final class ServicePatterns {
    private ServicePatterns() {
    }

    public static final Pattern SESSION_FILE = Pattern.compile("[0-9a-f]{32}\\.json");
}
