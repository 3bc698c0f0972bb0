package unnamed;

import java.util.Set;

/**
 * Launch actions MainActivity accepts in its LAUNCH_ACTION extra: the launcher shortcuts
 * (locations, diagnostics) and the notifications (expired, news, update).
 */
public final class LaunchActions {
    public static final Set<String> ACTIONS = java.util.Collections.unmodifiableSet(
            ArrayUtils.setOf(new String[]{"locations", "diagnostics", "expired", "news", "update"}));

    private LaunchActions() {
    }
}
