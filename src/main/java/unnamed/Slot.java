package unnamed;

import kotlin.coroutines.Continuation;

/**
 * A collector's place in a shared flow. allocate takes it for a collector, free gives it back and
 * returns the continuations to resume.
 */
public abstract class Slot {
    public abstract boolean allocate(Owner owner);

    public abstract Continuation[] free(Owner owner);
}
