/*
 * Value type wrapping an integer index that is compared and hashed by that index alone, so two
 * separate instances with the same index match as equal map keys.
 */
package unnamed;

import androidx.annotation.Nullable;

public final class OutputId {
    public final int index;
    
    public OutputId(final int index) {
        super();
        this.index = index;
    }
    
    @Override
    public final boolean equals(@Nullable Object o) {
        return o instanceof OutputId && ((OutputId)o).index == index;
    }
    
    @Override
    public final int hashCode() {
        return Integer.hashCode(index);
    }
    
    @Override
    public final String toString() {
        return Strings.prefixed(index, "Output-");
    }
}
