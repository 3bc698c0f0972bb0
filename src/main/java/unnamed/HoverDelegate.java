package unnamed;

import io.flutter.view.AccessibilityBridge;

/**
 * Hands hover events to the accessibility bridge; bridge is null while accessibility is off.
 */
public final class HoverDelegate {
    public AccessibilityBridge bridge;
}
