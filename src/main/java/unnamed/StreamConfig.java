package unnamed;

/**
 * The config of one stream, with its stream use case option set.
 */
public final class StreamConfig {
    public final Config config;

    public StreamConfig(Config config) {
        this.config = config;
    }
}
