/*
 * Holds two maps, left and right, fixed at construction as public fields.
 */
package unnamed;

import java.util.Map;

public final class DualMapHolder implements Signals {
    public final Map left;
    public final Map right;

    public DualMapHolder(Map left, Map right) {
        this.left = left;
        this.right = right;
    }
}
