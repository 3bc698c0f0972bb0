package unnamed;

/**
 * What creating a capture session gave: the outputs it was built with, or nothing when it failed.
 */
public interface SessionOutputs {
}
