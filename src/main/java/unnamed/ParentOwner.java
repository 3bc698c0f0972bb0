package unnamed;

/**
 * The select that owns clauses; context is the coroutine context it runs in.
 */
public class ParentOwner {
    public final ContextTree context;

    public ParentOwner(ContextTree context) {
        this.context = context;
    }
}
