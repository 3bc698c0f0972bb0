package unnamed;

import java.util.ArrayList;

/**
 * Builder of a focus-metering request: points for auto-focus, auto-exposure and
 * auto-white-balance chosen by flags, and the auto-cancel delay (0 disables it).
 */
public final class FocusRequestBuilder {
    public static final int FLAG_AF = 1;
    public static final int FLAG_AE = 2;
    public static final int FLAG_AWB = 4;

    public final ArrayList<FocusPoint> afPoints = new ArrayList<>();
    public final ArrayList<FocusPoint> aePoints = new ArrayList<>();
    public final ArrayList<FocusPoint> awbPoints = new ArrayList<>();
    public long autoCancelMillis = 5000L;

    public FocusRequestBuilder(FocusPoint point, int flags) {
        addPoint(point, flags);
    }

    /** Adds the point for each mode in flags; flags with no mode bit throw. */
    public FocusRequestBuilder addPoint(FocusPoint point, int flags) {
        if ((flags & (FLAG_AF | FLAG_AE | FLAG_AWB)) == 0) {
            throw new IllegalArgumentException("Invalid metering mode " + flags);
        }
        if ((flags & FLAG_AF) != 0) {
            afPoints.add(point);
        }
        if ((flags & FLAG_AE) != 0) {
            aePoints.add(point);
        }
        if ((flags & FLAG_AWB) != 0) {
            awbPoints.add(point);
        }
        return this;
    }
}
