package unnamed;

import java.util.HashSet;

/**
 * Holds what the engine owns: its display, the resources told about its lifecycle, the two
 * registries and the binding whose target is dropped on release (see {@link ResourceReleaser}).
 */
public final class ResourceOwner {
    public final EngineDisplay display = new EngineDisplay();
    public final HashSet<ReleasableResource> resources = new HashSet<>();
    public final EntryRegistry entryRegistry = new EntryRegistry();
    public final HandleRegistry handleRegistry = new HandleRegistry();
    public final TargetBinding binding = new TargetBinding();
}
