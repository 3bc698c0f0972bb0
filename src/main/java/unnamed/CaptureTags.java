package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * Tags attached to a capture request; DEFAULT holds none.
 */
public final class CaptureTags {
    public static final CaptureTags DEFAULT = new CaptureTags(Collections.emptyMap());

    public final Map<String, Object> tags;

    public CaptureTags(Map<String, Object> tags) {
        this.tags = tags;
    }
}
