package unnamed;

import java.util.List;

/**
 * What a use case asks of a capture session: its outputs, its repeating group and the callback
 * told of errors.
 */
public final class SurfaceRequest {
    public final List outputs;
    public final SurfaceGroup group;
    public RequestCallback callback;

    public SurfaceRequest(List outputs, SurfaceGroup group) {
        this.outputs = outputs;
        this.group = group;
    }

    public final List getOutputs() {
        return outputs;
    }
}
