package unnamed;

/**
 * A state flow: the owner of SuspendableSlot collector slots.
 */
public abstract class Acquirer extends Owner {
}
