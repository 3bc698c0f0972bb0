/*
 * Deferred setter that writes a string onto the activity: kind 0 stores it in pendingLink, and any
 * other kind stores it in pendingLaunchAction.
 */
package unnamed;

import kotlin.Unit;

import pro.dorsavo.dorsavo_app.MainActivity;

public final class MainActivityFieldSetter implements Producer {

    public final int kind;
    public final MainActivity activity;
    public final String value;

    public MainActivityFieldSetter(MainActivity activity, String value, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // The kind is fixed at construction, so each instance writes the same field every time it
        // runs.
        switch (this.kind) {
            case 0:
                this.activity.pendingLink = this.value;
                return Unit.INSTANCE;
            default:
                this.activity.pendingLaunchAction = this.value;
                return Unit.INSTANCE;
        }
    }

}
