package unnamed;

import java.util.List;

/**
 * Request to open a camera for a virtual camera, with the ids of the cameras it shares (keys).
 */
public final class CollectorItem extends BaseRequest {
    public final RequestCollector collector;
    public final List<ItemKey> keys;

    public CollectorItem(RequestCollector collector, List<ItemKey> keys) {
        this.collector = collector;
        this.keys = keys;
    }
}
