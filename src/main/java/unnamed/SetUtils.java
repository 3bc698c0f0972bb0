package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Set helpers.
 */
public final class SetUtils {
    private SetUtils() {
    }

    /** A new set of the elements of set followed by those of elements, in that order. */
    public static Set plus(Set set, Iterable elements) {
        LinkedHashSet result = new LinkedHashSet(set);
        for (Object element : elements) {
            result.add(element);
        }
        return result;
    }

    /** The session outputs of the surfaces (copied, in their order) for the configuration. */
    public static SessionSurfaces sessionOutputs(java.util.Map surfaceMap, CaptureConfig config) {
        return new SessionSurfaces(new java.util.LinkedHashMap(surfaceMap), config);
    }
}
