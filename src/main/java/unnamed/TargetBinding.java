package unnamed;

/**
 * A binding to one target, cleared with null.
 */
public final class TargetBinding {
    public Object target;
}
