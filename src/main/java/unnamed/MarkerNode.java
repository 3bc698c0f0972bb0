/*
 * A leaf entry, never composite, that returns itself when viewed as a marker.
 */
package unnamed;

public final class MarkerNode extends RegistryEntry implements WrappedValue {
    @Override
    public final boolean isLeaf() {
        return true;
    }

    @Override
    public final MarkerNode asMarker() {
        return this;
    }

    @Override
    public final boolean isComposite() {
        return false;
    }
}
