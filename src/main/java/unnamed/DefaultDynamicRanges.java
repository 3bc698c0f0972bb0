package unnamed;

import java.util.Collections;

/**
 * The dynamic ranges of a camera that reports none: standard (SDR) only, profile 1.
 */
public final class DefaultDynamicRanges {
    public static final TaggedHolder INSTANCE = new TaggedHolder(30, Collections.singleton(1L));

    private DefaultDynamicRanges() {
    }
}
