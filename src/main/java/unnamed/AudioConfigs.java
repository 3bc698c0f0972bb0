package unnamed;

import android.media.AudioRecordingConfiguration;

/**
 * Reading of audio recording configurations.
 */
public final class AudioConfigs {
    private AudioConfigs() {
    }

    /** Whether the system has silenced the client of this recording. */
    public static boolean fromConfiguration(AudioRecordingConfiguration configuration) {
        return configuration.isClientSilenced();
    }

    /** The package name app ops are checked against (API 29+). */
    public static String resolvePackageName(android.content.Context context) {
        return context.getOpPackageName();
    }
}
