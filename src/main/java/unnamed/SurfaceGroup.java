package unnamed;

import java.util.List;

/**
 * The surfaces of a repeating capture.
 */
public final class SurfaceGroup {
    public final List surfaces;

    public SurfaceGroup(List surfaces) {
        this.surfaces = surfaces;
    }
}
