/*
 * Wraps a RegistryEntry and renders it as Removed[entry] in toString.
 */
package unnamed;

public final class RemovedItem {
    public final RegistryEntry value;

    public RemovedItem(RegistryEntry value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "Removed[" + value + "]";
    }
}
