package unnamed;

/** Parameters of a key type. */
public abstract class BooleanCheck {
    /** True when keys made with these parameters carry an id prefix (any variant but NO_PREFIX). */
    public abstract boolean check();
}
