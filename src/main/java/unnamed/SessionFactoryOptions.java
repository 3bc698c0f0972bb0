package unnamed;

/**
 * Options of the session factory.
 */
public final class SessionFactoryOptions {
}
