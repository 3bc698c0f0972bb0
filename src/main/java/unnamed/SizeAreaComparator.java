/*
 * Compares two android Size objects by width times height; reversed flips the sign of the result.
 */
package unnamed;

import android.util.Size;

import java.util.Comparator;

/**
 * Orders sizes by area, smallest first, or largest first when reversed.
 */
public final class SizeAreaComparator implements Comparator {
    public final boolean reversed;

    public SizeAreaComparator(boolean reversed) {
        this.reversed = reversed;
    }

    @Override
    public final int compare(Object first, Object second) {
        Size a = (Size) first;
        Size b = (Size) second;
        // Multiplying as long keeps large areas from overflowing int: 50000 by 50000 is 2.5
        // billion.
        int order = Long.compare((long) a.getWidth() * a.getHeight(), (long) b.getWidth() * b.getHeight());
        return reversed ? -order : order;
    }
}
