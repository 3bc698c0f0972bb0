package unnamed;

/**
 * Accessibility node information of a view.
 */
public interface NodeInfoWrapper {
}
