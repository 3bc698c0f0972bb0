/*
 * Tears down a ResourceOwner on release. Each owned resource is released, every key left in both
 * registries is unregistered, and the binding's target is cleared. prepare does nothing.
 */
package unnamed;

import android.util.SparseArray;


public final class ResourceReleaser implements ReleasableResource {
    public final ResourceOwner owner;

    public ResourceReleaser(ResourceOwner owner) {
        this.owner = owner;
    }

    @Override // unnamed.ReleasableResource
    public final void prepare() {
    }

    @Override // unnamed.ReleasableResource
    public final void release() {
        for (ReleasableResource resource : owner.resources) {
            resource.release();
        }
        EntryRegistry entryRegistry = owner.entryRegistry;
        SparseArray entries = entryRegistry.entries;
        // Unregister every key still held
        while (entries.size() > 0) {
            // Reads keyAt(0) on each pass, so unregister must remove that key from entries or this
            // loop never ends; the same holds for handles below.
            entryRegistry.registrar.unregister(entries.keyAt(0));
        }
        HandleRegistry handleRegistry = owner.handleRegistry;
        SparseArray handles = handleRegistry.handles;
        while (handles.size() > 0) {
            handleRegistry.registrar.unregister(handles.keyAt(0));
        }
        owner.binding.target = null;
    }
}
