package unnamed;

public final class MeteringRepeatingConfig implements UseCaseOptions, InputFormatConfig {
    public final StoreBuilder config;

    /**
     * Built once per instance; the target name and capture type are fixed to the
     * metering-repeating stream.
     */
    public MeteringRepeatingConfig() {
        StoreBuilder builder = StoreBuilder.create();
        builder.put(UseCaseOptions.OPTION_SESSION_UNPACKER, SessionUnpacker.INSTANCE);
        builder.put(TargetConfig.OPTION_TARGET_NAME, "MeteringRepeating");
        builder.put(UseCaseOptions.OPTION_CAPTURE_TYPE, StreamType.METERING_REPEATING);
        this.config = builder;
    }

    @Override
    public StreamType getStreamType() {
        return StreamType.METERING_REPEATING;
    }

    @Override
    public ConfigOptions getConfig() {
        return this.config;
    }

    @Override
    public int getTypeCode() {
        return 34;
    }
}
