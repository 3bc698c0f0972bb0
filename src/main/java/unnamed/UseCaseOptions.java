/*
 * Declares the option keys for a use case's session unpacker and capture type, beside getters for
 * its stream type and config.
 */
package unnamed;

/**
 * The config of a use case.
 */
public interface UseCaseOptions {
    StoreKey OPTION_SESSION_UNPACKER = new StoreKey("camerax.core.useCase.sessionConfigUnpacker", SessionUnpacker.class, null);
    StoreKey OPTION_CAPTURE_TYPE = new StoreKey("camerax.core.useCase.captureType", StreamType.class, null);

    StreamType getStreamType();

    Config getConfig();
}
