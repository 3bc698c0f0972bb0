package unnamed;

import java.util.List;

/**
 * Serves one VideoCapture channel (by kind): 0 withOutput registers a new use case under an
 * instance id, 1 getOutput answers its output, 2 setTargetRotation sets its rotation.
 */
public final class VideoCaptureHandler extends PigeonCallHandler {
    public VideoCaptureHandler(ProxyService api, int kind) {
        super(api, kind);
    }

    @Override
    protected final Object handle(List args) {
        Object result = null;
        switch (this.kind) {
            case 0:
                this.api.registrar.instanceManager.addInstance((Long) args.get(0), VideoCapture.withOutput(args.get(1)));
                break;
            case 1:
                result = ((VideoCapture) args.get(0)).getOutput();
                break;
            default:
                ((VideoCapture) args.get(0)).setTargetRotation(((Long) args.get(1)).intValue());
                break;
        }
        return result;
    }
}
