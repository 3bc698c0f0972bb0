package unnamed;

import android.app.ApplicationExitInfo;

/**
 * Texts of process-exit records for diagnostics.
 */
public final class ExitInfoFormat {
    private ExitInfoFormat() {
    }

    /** The name of an ApplicationExitInfo reason code, e.g. "anr"; unknown codes as "reason_N". */
    public static String reasonName(int reason) {
        switch (reason) {
            case ApplicationExitInfo.REASON_EXIT_SELF: return "exit_self";
            case ApplicationExitInfo.REASON_SIGNALED: return "signaled";
            case ApplicationExitInfo.REASON_LOW_MEMORY: return "low_memory";
            case ApplicationExitInfo.REASON_CRASH: return "crash";
            case ApplicationExitInfo.REASON_CRASH_NATIVE: return "crash_native";
            case ApplicationExitInfo.REASON_ANR: return "anr";
            case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE: return "initialization_failure";
            case ApplicationExitInfo.REASON_PERMISSION_CHANGE: return "permission_change";
            case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE: return "excessive_resource_usage";
            case ApplicationExitInfo.REASON_USER_REQUESTED: return "user_requested";
            case ApplicationExitInfo.REASON_USER_STOPPED: return "user_stopped";
            case ApplicationExitInfo.REASON_DEPENDENCY_DIED: return "dependency_died";
            case ApplicationExitInfo.REASON_OTHER: return "other";
            case ApplicationExitInfo.REASON_FREEZER: return "freezer";
            case ApplicationExitInfo.REASON_PACKAGE_STATE_CHANGE: return "package_state_change";
            case ApplicationExitInfo.REASON_PACKAGE_UPDATED: return "package_updated";
            case ApplicationExitInfo.REASON_UNKNOWN: return "unknown";
            default: return "reason_" + reason;
        }
    }

    /**
     * An ANR trace cut to what diagnostics needs: the part from the first "main" thread header
     * when there is one, at most 64 KiB characters.
     */
    public static String trimTrace(String trace) {
        int main = trace.indexOf("\"main\"");
        String text = main > 0 ? trace.substring(main) : trace;
        return text.length() > 65536 ? text.substring(0, 65536) : text;
    }
}
