/*
 * Freezes a builder's metering points and auto-cancel delay into a request that later changes to
 * the builder do not affect.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A built focus-metering request: the builder's points and auto-cancel delay, fixed.
 */
public final class FocusRequest {
    public final List<FocusPoint> afPoints;
    public final List<FocusPoint> aePoints;
    public final List<FocusPoint> awbPoints;
    public final long autoCancelMillis;

    public FocusRequest(FocusRequestBuilder builder) {
        // Each list is copied before it is wrapped, so the builder's lists stay mutable, while
        // adding to these lists throws UnsupportedOperationException.
        this.afPoints = Collections.unmodifiableList(new ArrayList<>(builder.afPoints));
        this.aePoints = Collections.unmodifiableList(new ArrayList<>(builder.aePoints));
        this.awbPoints = Collections.unmodifiableList(new ArrayList<>(builder.awbPoints));
        this.autoCancelMillis = builder.autoCancelMillis;
    }
}
