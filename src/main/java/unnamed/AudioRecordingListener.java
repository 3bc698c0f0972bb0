/*
 * Forwards audio recording configuration changes to a monitor. It picks out the configuration
 * whose client session matches the monitor's recorder and converts it before handing it on.
 */
package unnamed;

import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;

import java.util.List;

public final class AudioRecordingListener extends AudioManager.AudioRecordingCallback {
    public final RecorderMonitor monitor;

    public AudioRecordingListener(RecorderMonitor recorderMonitor) {
        this.monitor = recorderMonitor;
    }

    @Override
    public final void onRecordingConfigChanged(List list) {
        for (AudioRecordingConfiguration configuration : (List<AudioRecordingConfiguration>) list) {
            // Only the first matching session is reported, because the return skips any later
            // entries; nothing is sent when no entry matches.
            if (configuration.getClientAudioSessionId() == this.monitor.recorder.getAudioSessionId()) {
                this.monitor.onConfigChanged(AudioConfigs.fromConfiguration(configuration));
                return;
            }
        }
    }
}
