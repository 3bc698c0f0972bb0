package unnamed;

import android.view.Surface;

/**
 * A surface that a camera output is drawn to, until it is closed.
 */
public final class OutputSurface {
    public final Surface surface;
    public boolean closed;

    public OutputSurface(Surface surface) {
        this.surface = surface;
    }

    public final void close() {
        closed = true;
    }
}
