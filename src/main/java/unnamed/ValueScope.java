package unnamed;

/**
 * The scope handed to {@link ScopedValues#valuesFor}.
 */
public interface ValueScope {
}
