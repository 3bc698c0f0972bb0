/*
 * Passes hover events to an optional delegate's accessibility bridge before the view's normal
 * hover handling.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

import io.flutter.view.AccessibilityBridge;

public final class HoverAwareView extends BaseView {
    public HoverDelegate hoverDelegate;

    public HoverAwareView(Context context, int width, int height, int kind) {
        super(context, width, height, kind);
    }

    @Override
    public final boolean onHoverEvent(MotionEvent motionEvent) {
        HoverDelegate hoverDelegate = this.hoverDelegate;
        if (hoverDelegate != null) {
            AccessibilityBridge bridge = hoverDelegate.bridge;
            // A null delegate or bridge, or a bridge returning false, lets super.onHoverEvent
            // handle the event; true marks it consumed.
            if (bridge == null ? false : bridge.onAccessibilityHoverEvent(motionEvent, true)) {
                return true;
            }
        }
        return super.onHoverEvent(motionEvent);
    }
}
