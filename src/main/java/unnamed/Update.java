package unnamed;

/**
 * One update handed to an UpdateListener.
 */
public interface Update {
}
