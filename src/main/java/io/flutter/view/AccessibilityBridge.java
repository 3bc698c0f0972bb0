package io.flutter.view;

import android.view.MotionEvent;
import android.view.accessibility.AccessibilityManager;

/**
 * The accessibility side of the Flutter view. It consumes hover events only while touch
 * exploration is on; otherwise they go to the view's default handling.
 */
public final class AccessibilityBridge {
    public final AccessibilityManager accessibilityManager;

    public AccessibilityBridge(AccessibilityManager accessibilityManager) {
        this.accessibilityManager = accessibilityManager;
    }

    public final boolean onAccessibilityHoverEvent(MotionEvent event, boolean ignorePlatformViews) {
        if (!accessibilityManager.isTouchExplorationEnabled()) {
            return false;
        }
        int action = event.getAction();
        return action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_MOVE
                || action == MotionEvent.ACTION_HOVER_EXIT;
    }
}
