package unnamed;

import java.util.Map;

/**
 * Creates a capture session on a camera device for the given surfaces (stream to Surface).
 */
public interface jo {
    SessionOutputs a(oh device, Map surfaceMap, qo callback);
}
