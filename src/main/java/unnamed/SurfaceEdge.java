package unnamed;

import android.graphics.Rect;

/**
 * The stream between a camera and one use case: its crop, rotation (degrees), offset, config
 * (builder) and the processor its surface goes to.
 */
public final class SurfaceEdge {
    public Rect cropRect;
    public int rotation;
    public int offset;
    public StoreKeys builder;
    public SessionProcessor processor;
    public boolean closed;

    public SurfaceEdge(Rect cropRect, int rotation, int offset, StoreKeys builder, SessionProcessor processor) {
        this.cropRect = cropRect;
        this.rotation = rotation;
        this.offset = offset;
        this.builder = builder;
        this.processor = processor;
    }

    public final void begin() {
        if (closed) {
            throw new IllegalStateException("Edge is already closed.");
        }
    }

    /** Closes the surface the processor has now, if any. */
    public final void release() {
        if (processor != null && processor.surface != null) {
            processor.surface.close();
        }
    }
}
