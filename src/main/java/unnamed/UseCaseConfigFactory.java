package unnamed;

/**
 * Gives the default config of a use case of a capture type.
 */
public interface UseCaseConfigFactory {
    Config getConfig(StreamType captureType);
}
