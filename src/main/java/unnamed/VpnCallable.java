package unnamed;

import com.github.callanix.flutter_v2ray.v2ray.services.CoreVpnService;

import java.io.IOException;
import java.util.concurrent.Callable;

import libv2ray.CoreController;

/**
 * Runs one of four operations chosen by kind: 0 measures delay on the controller, 1 and 2 call
 * static CoreVpnService helpers, any other value runs a CoreStepTask with a StringHolder.
 */
public final class VpnCallable implements Callable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public VpnCallable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws IOException {
        switch (this.kind) {
            case 0:
                return ((CoreController) target).measureDelay((String) argument);
            case 1:
                return CoreVpnService.startCoreLoop((CoreController) target, (String) argument);
            case 2:
                return CoreVpnService.stopCoreLoop((CoreController) target, (String) argument);
            default:
                return ((CoreStepTask) target).run((StringHolder) argument);
        }
    }
}
