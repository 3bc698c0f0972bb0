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
        // Owned resources are released before any keys are unregistered.
        ResourceOwner owner = this.owner;
        for (ReleasableResource resource : owner.resources) {
            resource.release();
        }
        EntryRegistry entryRegistry = owner.entryRegistry;
        SparseArray entries = entryRegistry.entries;
        // Unregister every key still held
        while (entries.size() > 0) {
            int keyAt = entries.keyAt(0);
            entryRegistry.registrar.unregister(keyAt);
        }
        HandleRegistry handleRegistry = owner.handleRegistry;
        SparseArray handles = handleRegistry.handles;
        while (handles.size() > 0) {
            int keyAt = handles.keyAt(0);
            handleRegistry.registrar.unregister(keyAt);
        }
        // The binding target is cleared only after everything else is released.
        owner.binding.target = null;
    }
}
