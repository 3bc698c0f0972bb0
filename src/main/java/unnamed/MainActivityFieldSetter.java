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
        int k = this.kind;
        String s = this.value;
        MainActivity a = this.activity;
        switch (k) {
            case 0:
                a.pendingLink = s;
                return Unit.INSTANCE;
            default:
                a.pendingLaunchAction = s;
                return Unit.INSTANCE;
        }
    }

}
