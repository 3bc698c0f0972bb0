package unnamed;

/**
 * The select that owns clauses; context is the coroutine context it runs in.
 */
public class ParentOwner {
    public final Transformer context;

    public ParentOwner(Transformer context) {
        this.context = context;
    }
}
