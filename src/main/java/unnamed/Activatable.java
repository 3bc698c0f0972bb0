package unnamed;

/**
 * Something that is used while activated: activate fails with ActivationException when it can
 * no longer be used, deactivate undoes one activate.
 */
public interface Activatable {
    void activate() throws ActivationException;

    void deactivate();
}
