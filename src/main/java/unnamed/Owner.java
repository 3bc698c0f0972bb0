package unnamed;

/**
 * A flow that hands out collector slots.
 */
public abstract class Owner {
}
