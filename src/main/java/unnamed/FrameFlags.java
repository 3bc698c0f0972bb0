package unnamed;

import java.util.HashMap;

/**
 * Sample flag table, initialized before a sample's flags are mapped.
 */
public final class FrameFlags {
    public static final HashMap flagMap = new HashMap();

    private FrameFlags() {
    }
}
