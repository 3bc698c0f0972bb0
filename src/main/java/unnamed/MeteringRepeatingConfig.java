/*
 * Describes the metering repeating use case: the constructor fills a MutableConfig with a session
 * unpacker, a target name and a capture type. The getters report the matching stream type and the
 * private image format.
 */
package unnamed;

import android.graphics.ImageFormat;

public final class MeteringRepeatingConfig implements UseCaseOptions, InputFormatConfig {
    public final MutableConfig config;

    public MeteringRepeatingConfig() {
        MutableConfig builder = MutableConfig.create();
        builder.insertOption(UseCaseOptions.OPTION_SESSION_UNPACKER, SessionUnpacker.INSTANCE);
        builder.insertOption(TargetConfig.OPTION_TARGET_NAME, "MeteringRepeating");
        builder.insertOption(UseCaseOptions.OPTION_CAPTURE_TYPE, StreamType.METERING_REPEATING);
        this.config = builder;
    }

    @Override
    public StreamType getStreamType() {
        // Matches the capture type inserted in the constructor.
        return StreamType.METERING_REPEATING;
    }

    @Override
    public Config getConfig() {
        return this.config;
    }

    @Override
    public int getInputFormat() {
        return ImageFormat.PRIVATE;
    }
}
