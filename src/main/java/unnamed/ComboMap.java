package unnamed;

import java.util.LinkedHashMap;

/**
 * Stream use case to the Set of stream types allowed with it; filled, then built once.
 */
public final class ComboMap extends LinkedHashMap {
    public final ComboMap build() {
        return this;
    }
}
