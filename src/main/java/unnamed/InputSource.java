package unnamed;

/**
 * What an output stage reads.
 */
public interface InputSource {
}
