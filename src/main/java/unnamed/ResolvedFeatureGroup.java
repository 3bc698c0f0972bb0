/*
 * Holds an insertion-ordered set of features and a kind flag. The no-argument constructor starts
 * an empty group of kind 1, which prints with Object's default toString. The set constructor makes
 * kind 0, which prints its features.
 */
package unnamed;

import java.util.LinkedHashSet;

public final class ResolvedFeatureGroup {

    public final int kind;
    public final LinkedHashSet features;

    public ResolvedFeatureGroup() {
        this.kind = 1;
        this.features = new LinkedHashSet();
    }

    public void addLensFacing(final int lensFacing) {
        // A lens facing of -1 is rejected before any filter is added.
        Checks.checkState("The specified lens facing is invalid.", lensFacing != -1);
        features.add(new LensFacingFilter(lensFacing));
    }

    @Override
    public String toString() {
        return (this.kind != 0) ? super.toString() : ("ResolvedFeatureGroup(features=" + features + ')');
    }

    public ResolvedFeatureGroup(final LinkedHashSet features) {
        this.kind = 0;
        this.features = features;
    }

}
